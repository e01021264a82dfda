/*
 * Base title marker holding a start position, default -1, whose checkArgs always passes.
 */
package com.bytedance.dlsdk.open.aweme.base.openentity;

import com.google.gson.annotations.SerializedName;

public class PublishTitleMarker {

    @SerializedName("start")
    public int start = -1;

    public boolean checkArgs() {
        return true;
    }

}
