/*
 * Holds one call's telemetry: a processed flag, a list of named time points and a JSON object of
 * reporting parameters, all serialized with Gson under the "open_" keys. Adding a time point
 * appends it and at once reports an event through OpenExtraUtils.mobEvent, which reads the whole
 * list and all parameters. So parameters put before a point appear in that point's event.
 */
package com.bytedance.dlsdk.open.aweme.commonbase.extradata;

import com.bytedance.dlsdk.open.aweme.utils.GsonUtil;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONObject;

public class OpenExtraData {
    @SerializedName("open_is_processed")
    public boolean isProcessed = false;
    @SerializedName("open_time_points")
    private ArrayList<OpenTimePoint> timePoints = new ArrayList<>();
    @SerializedName("open_mob_params")
    private JSONObject mobParams = new JSONObject(); // 打点数据

    /**
     * Any parse failure yields null instead of an exception, so callers must null-check the
     * result.
     */
    public static OpenExtraData formJson(String json) {
        try {
            return GsonUtil.fromJson(json, OpenExtraData.class);
        } catch (Exception e) {
            return null;
        }
    }

    public void addTimePoint(OpenTimePoint timePoint) {
        timePoints.add(timePoint);
        // The point is appended before reporting, so the event's stage list already contains it.
        OpenExtraUtils.mobEvent(this, timePoint);
    }

    public void addTimePoints(String point) {
        addTimePoint(new OpenTimePoint(point, System.currentTimeMillis()));
    }

    public JSONObject getMobParam() {
        return mobParams;
    }

    public ArrayList<OpenTimePoint> getTimePoints() {
        return timePoints;
    }

    /**
     * Errors from JSONObject.put are swallowed so that recording a parameter never throws to the
     * caller.
     */
    public void putMobIntParam(String key, int value) {
        try {
            mobParams.put(key, value);
        } catch (Exception ignored) {

        }
    }

    public void putMobStringParam(String key, String value) {
        try {
            mobParams.put(key, value);
        } catch (Exception ignored) {

        }
    }

    public String toJson() {
        try {
            return GsonUtil.toJson(this);
        } catch (Exception e) {
            // Serialization failure gives an empty string, not null.
            return "";
        }
    }
}
