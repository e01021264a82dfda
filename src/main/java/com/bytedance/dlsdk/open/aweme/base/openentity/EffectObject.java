/*
 * Holds one effect identifier that Gson maps to the JSON key effect_id.
 */
package com.bytedance.dlsdk.open.aweme.base.openentity;

import com.google.gson.annotations.SerializedName;

public class EffectObject {

    @SerializedName("effect_id")
    public String effectId;

}
