// Stand-in for the Douyin open SDK's GsonUtil (vendor SDK, not served): JSON through Gson (served).
package com.bytedance.dlsdk.open.aweme.utils;

import com.google.gson.Gson;

public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
