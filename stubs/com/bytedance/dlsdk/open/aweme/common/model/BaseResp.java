// Stand-in for the Douyin open SDK's BaseResp (vendor SDK, not served): the base of Douyin's
// answers, read from the intent that Douyin sends back.
package com.bytedance.dlsdk.open.aweme.common.model;

import android.os.Bundle;

import com.bytedance.dlsdk.open.aweme.commonbase.extradata.OpenExtraData;

public abstract class BaseResp {

    public static final String KEY_TYPE = "_dlsdk_params_type";
    public static final String KEY_CALLER_LOCAL_ENTRY = "_dlsdk_params_caller_local_entry";
    public static final String KEY_ERROR_CODE = "_dlsdk_params_error_code";
    public static final String KEY_ERROR_MSG = "_dlsdk_params_error_msg";
    public static final String KEY_EXTRA_DATA = "_dlsdk_params_extra_data";
    public static final String KEY_CALLBACK_EXTRAS = "_dlsdk_params_callback_extras";

    public int errorCode;
    public String errorMsg;
    public OpenExtraData openExtraData;
    /** What the request asked Douyin to hand back. */
    public Bundle callbackExtras = new Bundle();
    public Bundle extras;

    public abstract int getType();

    public boolean checkArgs() {
        return true;
    }

    public void fromBundle(Bundle bundle) {
        errorCode = bundle.getInt(KEY_ERROR_CODE);
        errorMsg = bundle.getString(KEY_ERROR_MSG);
        openExtraData = OpenExtraData.formJson(bundle.getString(KEY_EXTRA_DATA));
        Bundle callback = bundle.getBundle(KEY_CALLBACK_EXTRAS);
        callbackExtras = callback == null ? new Bundle() : callback;
    }

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putInt(KEY_ERROR_CODE, errorCode);
        bundle.putString(KEY_ERROR_MSG, errorMsg);
        bundle.putBundle(KEY_CALLBACK_EXTRAS, callbackExtras);
        if (openExtraData != null) {
            bundle.putString(KEY_EXTRA_DATA, openExtraData.toJson());
        }
    }
}
