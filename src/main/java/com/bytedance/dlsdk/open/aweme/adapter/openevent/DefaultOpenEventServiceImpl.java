/*
 * Implements OpenEventService by passing each event name and its JSON payload straight to
 * OpenTrackerManager.sendEventV3.
 */
package com.bytedance.dlsdk.open.aweme.adapter.openevent;

import com.bytedance.dlsdk.open.aweme.core.OpenEventService;

import org.json.JSONObject;

public class DefaultOpenEventServiceImpl implements OpenEventService {
    @Override
    public void sendEventV3(String name, JSONObject extra) {
        OpenTrackerManager.sendEventV3(name, extra);
    }
}
