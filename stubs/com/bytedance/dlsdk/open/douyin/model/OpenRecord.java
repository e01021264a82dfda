// Stand-in for the Douyin open SDK's OpenRecord (vendor SDK, not served): the request for a video recording started from the game
// (type 7) and Douyin's answer (type 8). This app sends none; answers are read by the
// present data handler.
package com.bytedance.dlsdk.open.douyin.model;

import android.os.Bundle;

import com.bytedance.dlsdk.open.aweme.common.model.BaseReq;
import com.bytedance.dlsdk.open.aweme.common.model.BaseResp;

public class OpenRecord {

    public static class Request extends BaseReq {
        public Request(Bundle bundle) {
            fromBundle(bundle);
        }

        @Override
        public int getType() {
            return 7;
        }
    }

    public static class Response extends BaseResp {
        public Response(Bundle bundle) {
            fromBundle(bundle);
        }

        @Override
        public int getType() {
            return 8;
        }
    }
}
