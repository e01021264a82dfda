/*
 * Plain holder for a settings reply. Public fields carry the status, message, success flag, data,
 * config, timestamp and request ID, while the raw JSON is kept behind a getter and setter.
 */
package com.bytedance.dlsdk.open.aweme.commonbase.settings;

import org.json.JSONObject;

public class SettingsResponse {
    private static final String TAG = "SettingsResponse";

    /**
     * 状态码
     */
    public int statusCode;

    /**
     * 状态码描述
     */
    public String message;

    /**
     * 请求是否成功
     */
    public boolean success;

    /**
     * responseData
     */
    public JSONObject data;



    /**
     * 配置内容
     */
    public JSONObject config;

    /**
     * 时间戳
     */
    public long timestamp;

    /**
     * 请求ID
     */
    public String requestId;

    /**
     * Reached only through the two accessors below; nothing in this class fills it.
     */
    private JSONObject rawJson;

    public JSONObject getRawJson() {
        return rawJson;
    }

    public void setRawJson(JSONObject rawJson) {
        this.rawJson = rawJson;
    }
}
