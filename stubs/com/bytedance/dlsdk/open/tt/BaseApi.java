// Stand-in for the Douyin open SDK's tt.BaseApi (vendor SDK, not served): the base of the
// share-to-contact request and response (types 5 and 6).
package com.bytedance.dlsdk.open.tt;

import android.os.Bundle;

import com.bytedance.dlsdk.open.aweme.common.model.BaseReq;
import com.bytedance.dlsdk.open.aweme.common.model.BaseResp;

public class BaseApi {

    public static final int TYPE_CONTACT_REQUEST = 5;
    public static final int TYPE_CONTACT_RESPONSE = 6;

    public static class BaseRequest extends BaseReq {

        public BaseRequest() {
        }

        public BaseRequest(Bundle bundle) {
        }

        @Override
        public int getType() {
            return TYPE_CONTACT_REQUEST;
        }
    }

    public static class BaseResponse extends BaseResp {

        @Override
        public int getType() {
            return TYPE_CONTACT_RESPONSE;
        }
    }
}
