/*
 * Stand-in for ThinkingData's TDConfig (ThinkingData Android SDK 3.x; not served by the registry):
 * the app id and server URL of one analytics instance, and its mode.
 */
package cn.thinkingdata.analytics;

import android.content.Context;

public class TDConfig {
    public enum ModeEnum { DEBUG, NORMAL }

    final Context context;
    final String appId;
    final String serverUrl;
    ModeEnum mode = ModeEnum.NORMAL;

    private TDConfig(Context context, String appId, String serverUrl) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(context, appId, serverUrl);
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }
}
