/*
 * Host-provided online settings: read or replace the exposed vid list, and fetch JSON settings by
 * type.
 */
package com.bytedance.dlsdk.open.aweme.core;

import java.util.List;

import org.json.JSONObject;

/**
 * host获取线上配置
 */
public interface OpenHostSettingService extends IOpenService {

    List<String> getExposeVids();
    boolean setExposeVids(List<String> vids);

    JSONObject getSettingJson(String type);
}
