/*
 * Sticker subtype with type code 4 carrying one poi_id value for Gson.
 */
package com.bytedance.dlsdk.open.aweme.base.openentity;

import com.google.gson.annotations.SerializedName;

public class PoiSticker extends Sticker {

    @Override
    public final int getType() {
        return 4;
    }

    @SerializedName("poi_id")
    public String poiId;

}
