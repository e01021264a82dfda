// Stand-in for the Douyin open SDK's BaseReq (vendor SDK, not served): the base of the requests
// handed to Douyin, written to an intent's extras.
package com.bytedance.dlsdk.open.aweme.common.model;

import android.os.Bundle;

import com.bytedance.dlsdk.open.aweme.commonbase.extradata.OpenExtraData;

public abstract class BaseReq {

    public String callerLocalEntry;
    public OpenExtraData openExtraData;
    public Bundle extras;

    /** Request type, written with the request so that Douyin can tell the requests apart. */
    public abstract int getType();

    public boolean checkArgs() {
        return true;
    }

    public void fromBundle(Bundle bundle) {
        callerLocalEntry = bundle.getString(BaseResp.KEY_CALLER_LOCAL_ENTRY);
        openExtraData = OpenExtraData.formJson(bundle.getString(BaseResp.KEY_EXTRA_DATA));
    }

    public void toBundle(Bundle bundle) {
        bundle.putInt(BaseResp.KEY_TYPE, getType());
        bundle.putString(BaseResp.KEY_CALLER_LOCAL_ENTRY, callerLocalEntry);
        if (openExtraData != null) {
            bundle.putString(BaseResp.KEY_EXTRA_DATA, openExtraData.toJson());
        }
    }
}
