/*
 * Stand-in for ThinkingData's TDAnalytics (ThinkingData Android SDK 3.x; not served by the
 * registry): starts one analytics instance per app id (see TDAnalyticsAPI for what it reports).
 */
package cn.thinkingdata.analytics;

import org.json.JSONObject;

public class TDAnalytics {
    static boolean logEnabled;

    public interface TDDynamicSuperPropertiesHandler {
        JSONObject getDynamicSuperProperties();
    }

    public static void enableLog(boolean enable) {
        logEnabled = enable;
    }

    public static void init(TDConfig config) {
        TDAnalyticsAPI.init(config);
    }
}
