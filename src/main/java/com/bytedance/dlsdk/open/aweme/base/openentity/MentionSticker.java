/*
 * Sticker subtype with type code 2 that carries one open_id value for Gson.
 */
package com.bytedance.dlsdk.open.aweme.base.openentity;

import com.google.gson.annotations.SerializedName;

public class MentionSticker extends Sticker {

    @Override
    public final int getType() {
        return 2;
    }

    @SerializedName("open_id")
    public String openId;

}
