/*
 * Sticker subtype with type code 1 whose name field Gson maps to the JSON key name.
 */
package com.bytedance.dlsdk.open.aweme.base.openentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class HashtagSticker extends Sticker {

    @Override
    public final int getType() {
        return 1;
    }

    @SerializedName("name")
    public String name;

    /**
     * A null or empty name fails the check.
     */
    @Override
    public boolean checkArg() {
        return !TextUtils.isEmpty(name);
    }

}
