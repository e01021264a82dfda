/*
 * Static helpers over org.json objects: one copies every top-level entry into a HashMap, and the
 * others read one key, log the key name and return a fallback when it is absent. When the key is
 * present, the typed getters are used, so a value of the wrong type still throws JSONException to
 * the caller.
 */
package com.nortator.games.sdk.core.utils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 工具类
 * 所有方法参考：org.json
 */
public class JsonUtils {
    /*
     * 获取所有key和value
     */
    public static HashMap<String, Object> jsonToMap(JSONObject jsonObject) throws JSONException {
        HashMap<String, Object> hashMap = new HashMap<>();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Values are kept as get returns them, so nested objects stay JSONObject or JSONArray
            // and JSON null stays JSONObject.NULL rather than Java null.
            hashMap.put(key, jsonObject.get(key));
        }
        return hashMap;
    }

    /*
     * 根据key获取对应value   无默认值，必须要有，没有就打印错误类型
     * 格式为String
     */
    public static String getJsonString(JSONObject object, String key) throws JSONException {
        if (object.has(key)) {
            // getString converts numbers and booleans to text, so this throws only when the key's
            // value is JSON null.
            return object.getString(key);
        }
        PlatformLog.e("getJsonString()方法 " + key + " 未找到 ");
        // A missing key gives an empty string, never null, so callers cannot tell it apart from a
        // stored empty string.
        return "";
    }

    /*
     * 根据key获取对应value   默认值由调用方传入
     * 格式为Boolean
     */
    public static Boolean getJsonBoolean(JSONObject object, String key, boolean defaultValue) throws JSONException {
        if (object.has(key)) {
            // getBoolean also accepts the strings "true" and "false"; any other value throws
            // instead of returning the default.
            return object.getBoolean(key);
        }
        PlatformLog.e("getJsonBoolean()方法 " + key + " 未找到 ");
        return defaultValue;
    }

    /*
     * 根据key获取对应value   默认值由调用方传入
     * 格式为对应的defaultValue
     */
    public static Object getJsonValue(JSONObject object, String key, Object defaultValue) throws JSONException {
        if (object.has(key)) {
            Object result;
            // The runtime type of defaultValue picks the getter, e.g. getJsonValue(o, "n", 0)
            // calls getInt and returns an Integer.
            if (defaultValue instanceof String) {
                result = object.getString(key);
            } else if (defaultValue instanceof Integer) {
                result = object.getInt(key);
            } else if (defaultValue instanceof Boolean) {
                result = object.getBoolean(key);
            } else if (defaultValue instanceof Double) {
                result = object.getDouble(key);
            } else if (defaultValue instanceof Long) {
                result = object.getLong(key);
            } else if (defaultValue instanceof JSONObject) {
                result = object.getJSONObject(key);
            } else if (defaultValue instanceof JSONArray) {
                result = object.getJSONArray(key);
            } else {
                // A null or unlisted default type returns the default even when the key exists, so
                // the stored value is never read in that case.
                result = defaultValue;
            }
            return result;
        }
        PlatformLog.e("getJsonValue()方法 " + key + " 未找到 ");
        return defaultValue;
    }
}
