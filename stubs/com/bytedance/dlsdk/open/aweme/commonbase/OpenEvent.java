// Stand-in for the Douyin open SDK's OpenEvent (vendor SDK, not served): an event of the SDK,
// sent on flush() to the OpenEventService that the host registered, if any (the SDK's own event
// tracker is left out of this build).
package com.bytedance.dlsdk.open.aweme.commonbase;

import com.bytedance.dlsdk.open.aweme.core.OpenEventService;
import com.bytedance.dlsdk.open.aweme.core.OpenServiceManager;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenEvent {

    private final String name;
    private final JSONObject params;

    private OpenEvent(String name, JSONObject params) {
        this.name = name;
        this.params = params;
    }

    public void flush() {
        OpenEventService service = OpenServiceManager.getInst().getService(OpenEventService.class);
        if (service != null) {
            service.sendEventV3(name, params);
        }
    }

    public static class Builder {
        private final String name;
        private final JSONObject params = new JSONObject();

        public Builder(String name) {
            this.name = name;
        }

        public Builder kv(String key, Object value) {
            try {
                params.put(key, value);
            } catch (JSONException ignored) {
            }
            return this;
        }

        public Builder addKVJsonObject(JSONObject object) {
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                kv(key, object.opt(key));
            }
            return this;
        }

        public OpenEvent build() {
            return new OpenEvent(name, params);
        }
    }
}
