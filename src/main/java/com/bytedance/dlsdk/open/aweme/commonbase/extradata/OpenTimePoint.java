/*
 * Pairs a stage name with its timestamp, which Gson stores under "point" and "time"; the timestamp
 * drives both ordering and duration math.
 */
package com.bytedance.dlsdk.open.aweme.commonbase.extradata;

import com.google.gson.annotations.SerializedName;

public class OpenTimePoint {
    @SerializedName("point")
    private String point;
    @SerializedName("time")
    private long time;

    public OpenTimePoint(String point, long time) {
        this.point = point;
        this.time = time;
    }

    public String getPoint() {
        return point;
    }

    public long getTime() {
        return time;
    }
}
