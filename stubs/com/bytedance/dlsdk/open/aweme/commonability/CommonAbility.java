// Stand-in for the Douyin open SDK's CommonAbility (vendor SDK, not served): the request for a general ability of Douyin asked for by the game
// (type 9) and Douyin's answer (type 10). This app sends none; answers are read by the
// present data handler.
package com.bytedance.dlsdk.open.aweme.commonability;

import android.os.Bundle;

import com.bytedance.dlsdk.open.aweme.common.model.BaseReq;
import com.bytedance.dlsdk.open.aweme.common.model.BaseResp;

public class CommonAbility {

    public static class Request extends BaseReq {
        public Request(Bundle bundle) {
            fromBundle(bundle);
        }

        @Override
        public int getType() {
            return 9;
        }
    }

    public static class Response extends BaseResp {
        public Response(Bundle bundle) {
            fromBundle(bundle);
        }

        @Override
        public int getType() {
            return 10;
        }
    }
}
