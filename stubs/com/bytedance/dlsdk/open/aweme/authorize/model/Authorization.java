// Stand-in for the Douyin open SDK's Authorization (vendor SDK, not served): a sign-in with Douyin
// (request type 1) and Douyin's answer (type 2). A sign-in service isn't rebuilt; the game never
// asks for one.
package com.bytedance.dlsdk.open.aweme.authorize.model;

import android.os.Bundle;

import com.bytedance.dlsdk.open.aweme.common.model.BaseReq;
import com.bytedance.dlsdk.open.aweme.common.model.BaseResp;

public class Authorization {

    public static class Request extends BaseReq {
        public String clientKey;
        public String state;
        public String scope;
        public Bundle callbackExtras = new Bundle();

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            clientKey = bundle.getString("_dlsdk_params_auth_client_key");
            state = bundle.getString("_dlsdk_params_auth_state");
            scope = bundle.getString("_dlsdk_params_auth_scope");
            Bundle extras = bundle.getBundle(BaseResp.KEY_CALLBACK_EXTRAS);
            callbackExtras = extras == null ? new Bundle() : extras;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("_dlsdk_params_auth_client_key", clientKey);
            bundle.putString("_dlsdk_params_auth_state", state);
            bundle.putString("_dlsdk_params_auth_scope", scope);
            bundle.putBundle(BaseResp.KEY_CALLBACK_EXTRAS, callbackExtras);
        }
    }

    public static class Response extends BaseResp {
        public String state;
        public String authCode;

        @Override
        public int getType() {
            return 2;
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            state = bundle.getString("_dlsdk_params_auth_state");
            authCode = bundle.getString("_dlsdk_params_auth_code");
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("_dlsdk_params_auth_state", state);
            bundle.putString("_dlsdk_params_auth_code", authCode);
        }
    }
}
