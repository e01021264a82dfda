/*
 * Settings-supplied list of extra durations to report. Each entry gives a parameter key and start
 * and end stage names, and buildCommonEventParam emits end minus start under that key when both
 * stages were recorded.
 */
package com.bytedance.dlsdk.open.aweme.commonbase.extradata;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TimelineConfig {
    @SerializedName("custom_duration_stage")
    public ArrayList<TimelineConfig.CustomDurationStage> durationStages = new ArrayList<>();

    public class CustomDurationStage {
        @SerializedName("param_key")
        public String paramKey;
        @SerializedName("start")
        public String startPoint;
        @SerializedName("end")
        public String endPoint;
    }
}
