/*
 * Forwards SDK events by reflection to methods of the data component's shared instance, adding the
 * project id read from configuration on each call. Log and request events are packed into a
 * JSONObject and sent through the generic eventTrack method under their own event names. Click and
 * page events call dedicated methods with plain string arguments instead.
 */
package com.nortator.games.sdk.core.plugins.data;

import android.app.Activity;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.plugins.PluginUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * 数据上报插件包装类：通过反射把 SDK 事件交给数据组件 DLData（组件不存在时忽略），
 * 上报到配置 dl_sdk_td_appid 对应的项目
 */
public class DLDataPlugin {

    /**
     * This is a configuration key, not the id itself; its value is looked up through
     * PlatformSdk.config().
     */
    private static final String TD_APPID = "dl_sdk_td_appid";
    private static final String TD_SERVER_URL = "dl_sdk_td_server_url";

    /**
     * SDK 数据上报初始化
     */
    public static void dataInit(Activity activity) {
        // Passes both the project id and the server URL from configuration; every other call sends
        // only the id.
        invoke("sdkDataInit", new Class[]{Activity.class, String.class, String.class}, activity,
                PlatformSdk.config().getConfigStringValue(TD_APPID),
                PlatformSdk.config().getConfigStringValue(TD_SERVER_URL));
    }

    /**
     * 登录用户
     */
    public static void login(String uid) {
        invoke("login", new Class[]{String.class, String.class}, uid, appId());
    }

    /**
     * SDK 日志事件
     */
    public static void sdkEventLog(String sdkModelName, String sdkLogMsg, String sdkLogLevel, String sdkExtra) {
        // A null argument leaves its key out, since JSONObject.put removes the key when the value
        // is null.
        JSONObject properties = new JSONObject();
        try {
            properties.put("sdk_model_name", sdkModelName);
            properties.put("sdk_log_msg", sdkLogMsg);
            properties.put("sdk_log_level", sdkLogLevel);
            properties.put("sdk_extra", sdkExtra);
        } catch (Exception e) {
            PlatformLog.e("数据组件-sdkEventLog()->异常:" + e.toString());
        }
        invoke("eventTrack", new Class[]{String.class, JSONObject.class, String.class}, "sdkEventLog", properties, appId());
    }

    /**
     * SDK 点击事件
     */
    public static void sdkEventClick(String sdkModelName, String sdkEventName, String sdkLogLevel,
                                     String sdkRequest, String sdkResponse, String sdkExtra) {
        // All seven String parameter types must match the component's method exactly, the last one
        // being the project id; a mismatch ends in a logged NoSuchMethodException.
        invoke("sdkEventClick", new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class},
                sdkModelName, sdkEventName, sdkLogLevel, sdkRequest, sdkResponse, sdkExtra, appId());
    }

    /**
     * SDK 网络请求事件
     */
    public static void sdkEventRequest(String sdkModelName, String sdkEventName, String requestUrl,
                                       String requestParams, String requestHeader, String sdkExtra) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("sdk_model_name", sdkModelName);
            properties.put("sdk_event_name", sdkEventName);
            properties.put("sdk_request_url", requestUrl);
            properties.put("sdk_request_params", requestParams);
            properties.put("sdk_request_header", requestHeader);
            properties.put("sdk_extra", sdkExtra);
        } catch (Exception e) {
            PlatformLog.e("数据组件-sdkEventRequest()->异常:" + e.toString());
        }
        invoke("eventTrack", new Class[]{String.class, JSONObject.class, String.class}, "sdkEventRequest", properties, appId());
    }

    /**
     * SDK 页面事件
     */
    public static void sdkEventPage(String sdkModelName, String sdkPageName, String sdkExtra) {
        invoke("sdkEventPage", new Class[]{String.class, String.class, String.class, String.class},
                sdkModelName, sdkPageName, sdkExtra, appId());
    }

    private static String appId() {
        // Read on every call, so each event carries the id configured at the moment it is sent.
        return PlatformSdk.config().getConfigStringValue(TD_APPID);
    }

    private static void invoke(String name, Class<?>[] types, Object... args) {
        Class<?> dlData = PluginUtils.getDLData();
        if (dlData == null) return;
        try {
            // The component is reached through its static sharedInstance method, which is fetched
            // anew on each call.
            Object instance = dlData.getMethod("sharedInstance").invoke(null);
            // getMethod finds only public methods, including inherited ones, and the parameter
            // types must match exactly.
            Method method = dlData.getMethod(name, types);
            method.invoke(instance, args);
        } catch (Exception e) {
            // Any reflection or component error is logged with the method name, and the event is
            // then lost.
            PlatformLog.e("数据组件-" + name + "()->异常:" + e.toString());
        }
    }
}
