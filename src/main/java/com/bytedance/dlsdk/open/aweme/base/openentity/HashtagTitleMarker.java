/*
 * Title marker carrying a hashtag name; checkArgs passes only when that name is neither null nor
 * empty.
 */
package com.bytedance.dlsdk.open.aweme.base.openentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class HashtagTitleMarker extends PublishTitleMarker {

    @SerializedName("name")
    public String name;

    @Override
    public boolean checkArgs() {
        return !TextUtils.isEmpty(name);
    }
}
