/*
 * Host hook for reporting tracking events, each named and carrying a JSON payload.
 */
package com.bytedance.dlsdk.open.aweme.core;

import org.json.JSONObject;

/**
 * host统一对接埋点
 */
public interface OpenEventService extends IOpenService {
    void sendEventV3(String eventName, JSONObject jsonObject);
}
