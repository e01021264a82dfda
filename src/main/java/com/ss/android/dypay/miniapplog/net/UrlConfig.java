/*
 * Builds one shared LogUrls at class load from fixed endpoints. These are a device registration
 * URL, an alert check URL, two app log send URLs, one realtime log URL and a settings URL. All are
 * set on a LogUrls.Builder before the LogUrls is constructed from it, and the final static field
 * means the reference itself never changes after class load.
 */
package com.ss.android.dypay.miniapplog.net;

import com.ss.android.dypay.miniapplog.LogUrls;

public class UrlConfig {
    public static final LogUrls config;

    static {
        LogUrls.Builder builder = new LogUrls.Builder();
        builder.registerUrl = "https://register.alpha.example/service/2/device_register/";
        builder.alertCheckUrl = "https://alert.alpha.example/service/2/app_alert_check/";
        // The array order puts the primary host first and the backup host second.
        builder.sendUrls = new String[]{"https://primary.beta.example/service/2/app_log/", "https://backup.beta.example/service/2/app_log/"};
        builder.realtimeUrls = new String[]{"https://realtime.beta.example/service/2/app_log/"};
        builder.settingsUrl = "https://primary.beta.example/service/2/log_settings/";
        config = new LogUrls(builder);
    }

    public UrlConfig() {
        super();
    }
}
