/*
 * Stand-in for ThinkingData's TDAnalyticsAPI (ThinkingData Android SDK 3.x; not served by the
 * registry). Per app id it keeps the visitor and account ids, the static and dynamic super
 * properties, and builds each event and user record from them as the SDK does. The analytics
 * server is the vendor's and is not contacted: in place of the upload each record is written to
 * the log at once, one JSON line under the tag "ThinkingAnalytics", so flush has nothing pending;
 * no event is tracked automatically. Calls for an app id that was never initialised are dropped.
 */
package cn.thinkingdata.analytics;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TDAnalyticsAPI {
    public static final String TAG = "ThinkingAnalytics";

    private static final Map<String, Instance> INSTANCES = new HashMap<>();

    private static class Instance {
        TDConfig config;
        String distinctId = UUID.randomUUID().toString();
        String accountId;
        JSONObject superProperties = new JSONObject();
        TDAnalytics.TDDynamicSuperPropertiesHandler dynamicHandler;
    }

    static synchronized void init(TDConfig config) {
        if (config.appId == null || INSTANCES.containsKey(config.appId)) {
            return;
        }
        Instance instance = new Instance();
        instance.config = config;
        INSTANCES.put(config.appId, instance);
        if (TDAnalytics.logEnabled) {
            Log.d(TAG, "init appId " + config.appId + " serverUrl " + config.serverUrl + " mode " + config.mode);
        }
    }

    public static synchronized void enableAutoTrack(int autoTrackTypes, String appId) {
        if (TDAnalytics.logEnabled && INSTANCES.containsKey(appId)) {
            Log.d(TAG, "auto track types " + autoTrackTypes + " appId " + appId);
        }
    }

    public static synchronized void setDistinctId(String distinctId, String appId) {
        Instance instance = INSTANCES.get(appId);
        if (instance != null && distinctId != null) {
            instance.distinctId = distinctId;
        }
    }

    public static synchronized void login(String accountId, String appId) {
        Instance instance = INSTANCES.get(appId);
        if (instance != null) {
            instance.accountId = accountId;
        }
    }

    public static synchronized void logout(String appId) {
        Instance instance = INSTANCES.get(appId);
        if (instance != null) {
            instance.accountId = null;
        }
    }

    /** Merges into the static super properties: a key given again replaces its value. */
    public static synchronized void setSuperProperties(JSONObject properties, String appId) {
        Instance instance = INSTANCES.get(appId);
        if (instance != null && properties != null) {
            merge(instance.superProperties, properties);
        }
    }

    public static synchronized void setDynamicSuperProperties(TDAnalytics.TDDynamicSuperPropertiesHandler handler, String appId) {
        Instance instance = INSTANCES.get(appId);
        if (instance != null) {
            instance.dynamicHandler = handler;
        }
    }

    /** Event properties: static super properties, then dynamic ones, then the event's own. */
    public static synchronized void track(String eventName, JSONObject properties, String appId) {
        Instance instance = INSTANCES.get(appId);
        if (instance == null || eventName == null) {
            return;
        }
        JSONObject all = new JSONObject();
        merge(all, instance.superProperties);
        if (instance.dynamicHandler != null) {
            merge(all, instance.dynamicHandler.getDynamicSuperProperties());
        }
        merge(all, properties);
        report(instance, "track", eventName, all);
    }

    public static synchronized void userSet(JSONObject properties, String appId) {
        Instance instance = INSTANCES.get(appId);
        if (instance != null) {
            report(instance, "user_set", null, properties);
        }
    }

    public static synchronized void userSetOnce(JSONObject properties, String appId) {
        Instance instance = INSTANCES.get(appId);
        if (instance != null) {
            report(instance, "user_setOnce", null, properties);
        }
    }

    public static synchronized void flush(String appId) {
        if (TDAnalytics.logEnabled && INSTANCES.containsKey(appId)) {
            Log.d(TAG, "flush appId " + appId + ": nothing pending");
        }
    }

    private static void report(Instance instance, String type, String eventName, JSONObject properties) {
        JSONObject record = new JSONObject();
        try {
            record.put("#type", type);
            record.put("#time", format(new Date()));
            record.put("#distinct_id", instance.distinctId);
            record.putOpt("#account_id", instance.accountId);
            record.putOpt("#event_name", eventName);
            record.put("#app_id", instance.config.appId);
            record.put("properties", properties == null ? new JSONObject() : properties);
        } catch (JSONException e) {
            return;
        }
        Log.i(TAG, record.toString());
    }

    private static void merge(JSONObject into, JSONObject from) {
        if (from == null) {
            return;
        }
        try {
            for (Iterator<String> it = from.keys(); it.hasNext(); ) {
                String key = it.next();
                Object value = from.get(key);
                into.put(key, value instanceof Date ? format((Date) value) : value);
            }
        } catch (JSONException ignored) {
        }
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(date);
    }
}
