/*
 * Title marker carrying an open_id; checkArgs fails on a null or empty value, where the base class
 * always passes.
 */
package com.bytedance.dlsdk.open.aweme.base.openentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class MentionTitleMarker extends PublishTitleMarker {

    @SerializedName("open_id")
    public String openId;

    @Override
    public boolean checkArgs() {
        return !TextUtils.isEmpty(openId);
    }
}
