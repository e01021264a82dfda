/*
 * Sends analytics to the TDAnalytics library through one shared DLData instance, keyed by an app
 * id that every call passes in. One of three init methods must run first. Each builds a TDConfig,
 * picks debug or normal mode from the dl_sdk_td_is_debug config flag, starts the library, sets a
 * distinct id and registers static super properties. The stored Activity is the state later calls
 * share: they return early while it is null and otherwise post their library call through its
 * runOnUiThread. Only sdkDataInit marks the instance initialised, and only the two sdkEvent
 * methods check that mark.
 */
package com.nortator.games.sdk.data;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import cn.thinkingdata.analytics.TDAnalytics;
import cn.thinkingdata.analytics.TDAnalyticsAPI;
import cn.thinkingdata.analytics.TDConfig;

import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.data.bean.EventModel;
import com.nortator.games.sdk.data.bean.PropertiesModel;
import com.nortator.games.sdk.data.utils.DLDataLog;

import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazy singleton reached only through sharedInstance, since the constructor is private. The lint
 * suppression covers the static instance keeping a reference to an Activity in mActivity.
 */
@SuppressLint("StaticFieldLeak")
public class DLData {
    /**
     * Written by all three init methods and read by every later call. A null value makes those
     * calls log or return quietly. sdkDataInit stores it before validating its parameters, so it
     * is set even when that init fails. smallGameDataInit stores it only after its checks pass.
     */
    private Activity mActivity;

    /**
     * True only after sdkDataInit has passed its checks and reached its end. dataInit and
     * smallGameDataInit leave it false, so after those inits sdkEventClick and sdkEventPage drop
     * every event.
     */
    private boolean isDataInit = false;

    /**
     * SingleHolder builds the instance while its class is still initialising, so on that first
     * call sharedInstance returns null here and construction goes on. Any later construction, such
     * as by reflection, finds the instance and throws.
     */
    private DLData() {
        if (sharedInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 DLData 对象!");
        }
    }

    /**
     * The holder class is initialised on the first sharedInstance call. This makes creation lazy,
     * and by JVM class-initialisation rules it happens once even with concurrent callers.
     */
    private static class SingleHolder {
        private final static DLData INSTANCE = new DLData();
    }

    /**
     * Init that uses caller-supplied ids. Unlike the other two, it sets the given distinctId
     * rather than the install id, and it neither enables auto tracking nor sets isDataInit. Any
     * empty argument aborts before mActivity is touched.
     */
    public void smallGameDataInit(Activity activity, String appid, String serverUrl, String distinctId) {
        DLDataLog.d("数据上报-SmallGame 初始化 appId: " + appid + " serverUrl: " + serverUrl + " distinctId: " + distinctId);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(serverUrl) || TextUtils.isEmpty(distinctId)) {
            DLDataLog.e("数据上报-SmallGame 初始化失败, 请检查appId、serverUrl、distinctId参数！");
            return;
        }
        mActivity = activity;
        TDConfig tdConfig = TDConfig.getInstance(activity, appid, serverUrl);

        // One flag drives both library logging and mode: true gives enableLog(true) and DEBUG,
        // false gives enableLog(false) and NORMAL.
        boolean isDebug = PlatformSdk.config().getConfigBoolValue("dl_sdk_td_is_debug");
        DLDataLog.d("数据上报-初始化参数 isDebug: " + isDebug);
        TDAnalytics.enableLog(isDebug);
        tdConfig.setMode(isDebug ? TDConfig.ModeEnum.DEBUG : TDConfig.ModeEnum.NORMAL);

        // setMode has to come before this call, because init receives the config object as it
        // stands at that point.
        TDAnalytics.init(tdConfig);

        //设置访客id
        setDistinctId(distinctId, appid);

        // 小游戏不带 PropertiesModel, 直接传空
        setStaticSuperProperties(null, appid);
    }

    /**
     * 实例化SDK
     */
    public void sdkDataInit(Activity activity, String td_appid, String td_server_url) {
        // Init that takes its ids from the caller and uses the install id from DLCore as the
        // distinct id. It is the only init that sets isDataInit, and it does so only when every
        // step below is reached.
        DLDataLog.d("数据上报-sdk数数初始化");
        // 在初始化 sdk 时, 设置 mActivity, 后续回调有依赖
        mActivity = activity;
        // Returns with mActivity already stored, so the methods below that check only mActivity
        // will still run after this early exit.
        if (TextUtils.isEmpty(td_appid) || TextUtils.isEmpty(td_server_url)) {
            DLDataLog.e("数据上报-初始化失败, 请检查appId、serverUrl配置！");
            return;
        }
        TDConfig tdConfig = TDConfig.getInstance(activity, td_appid, td_server_url);

        boolean isDebug = PlatformSdk.config().getConfigBoolValue("dl_sdk_td_is_debug");
        DLDataLog.d("数据上报-初始化参数 appId: " + td_appid + " serverUrl: " + td_server_url + " isDebug: " + isDebug);
        TDAnalytics.enableLog(isDebug);
        tdConfig.setMode(isDebug ? TDConfig.ModeEnum.DEBUG : TDConfig.ModeEnum.NORMAL);

        TDAnalytics.init(tdConfig);

        //默认设置当前登录用户id, 为游客id
        setDistinctId(DLCore.config().installId(mActivity), td_appid);

        // 设置 sdk 静态属性, 不带 PropertiesModel
        setStaticSuperProperties(null, td_appid);

        // Auto tracking is enabled only by this method and dataInit, never by smallGameDataInit.
        enableAutoTrack(td_appid);
        // Set last, so any early return above leaves it false and the sdkEvent methods keep
        // dropping events.
        isDataInit = true;
    }

    /**
     * 初始化数数data
     */
    public void dataInit(Activity activity) {
        // Follows the same steps as sdkDataInit, except that the app id and server URL come from
        // the PlatformSdk config keys dl_sdk_td_appid and dl_sdk_td_server_url, and isDataInit is
        // never set.
        DLDataLog.d("数据上报-主游戏初始化");
        // 赋值数据上报的mActivity
        mActivity = activity;
        String td_appid = PlatformSdk.config().getConfigStringValue("dl_sdk_td_appid");
        String td_server_url = PlatformSdk.config().getConfigStringValue("dl_sdk_td_server_url");
        // A missing or empty config value ends init here, while mActivity stays set from above.
        if (TextUtils.isEmpty(td_appid) || TextUtils.isEmpty(td_server_url)) {
            DLDataLog.e("数据上报-初始化失败, 请检查appId、serverUrl配置！");
            return;
        }
        TDConfig tdConfig = TDConfig.getInstance(activity, td_appid, td_server_url);

        boolean isDebug = PlatformSdk.config().getConfigBoolValue("dl_sdk_td_is_debug");
        DLDataLog.d("数据上报-初始化参数 appId: " + td_appid + " serverUrl: " + td_server_url + " isDebug: " + isDebug);
        TDAnalytics.enableLog(isDebug);
        tdConfig.setMode(isDebug ? TDConfig.ModeEnum.DEBUG : TDConfig.ModeEnum.NORMAL);

        TDAnalytics.init(tdConfig);

        //默认设置当前登录用户id, 为游客id
        setDistinctId(DLCore.config().installId(mActivity), td_appid);

        // 设置 sdk 静态属性, 不带 PropertiesModel
        setStaticSuperProperties(null, td_appid);

        enableAutoTrack(td_appid);
    }

    /**
     * Turns on the library's automatic event collection for one app id, using the fixed mask
     * passed below. An empty id logs and skips.
     */
    private void enableAutoTrack(String appId) {
        if (TextUtils.isEmpty(appId)) {
            DLDataLog.e("数据上报-自动事件追踪失败, 请检查appId配置！");
            return;
        }
        // 自动采集事件类型的位掩码
        TDAnalyticsAPI.enableAutoTrack(51, appId);
    }

    /**
     * 设置访客id
     */
    public void setDistinctId(String distinctId, String appId) {
        // Returns with no log when no init has stored an Activity. Unlike most methods here, the
        // id is applied directly on the calling thread rather than posted to the UI thread.
        if (mActivity == null) return;
        if (TextUtils.isEmpty(appId)) {
            DLDataLog.e("数据上报-设置游客id失败, 请检查appId配置！");
            return;
        }
        // distinctId is passed as given; only appId is checked for emptiness.
        TDAnalyticsAPI.setDistinctId(distinctId, appId);
    }

    private String getSdkVersion() {
        // The value read from config under the "nortator-sdk" key is sent as data_sdk_version. It may
        // be null if that key is absent.
        String sdkVersion = PlatformSdk.config().getConfigStringValue("nortator-sdk");
        return sdkVersion;
    }

    /**
     * 静态属性
     */
    public void setStaticSuperProperties(final PropertiesModel propertiesModel, String appId) {
        // Builds one JSON object of device, app and channel fields, optionally extended with the
        // player fields of propertiesModel, and registers it as super properties for appId. Either
        // caught exception skips registration entirely, so a partly built set is never sent.
        try {
            DLDataLog.d("数据上报-设置公共属性 appId: " + appId);
            if (TextUtils.isEmpty(appId)) {
                DLDataLog.e("数据上报-设置静态属性失败, 请检查appId配置！");
                return;
            }
            JSONObject properties = new JSONObject();
            // The stored device id is run through AESDecrypt before it is sent.
            properties.put("#device_id", DLCore.config().AESDecrypt(DLCore.config().deviceId()));
            properties.put("#app_version", DLCore.config().getConfigStringValue("app_version"));
            properties.put("#os", DLCore.config().getPlatform());
            properties.put("#os_version", DLCore.config().getSystemVersion());
            properties.put("app_version_code", DLCore.config().getConfigStringValue("app_version_code"));
            // Integer.parseInt throws NumberFormatException if dl_sdk_gameid is empty or not
            // numeric. It is caught below together with JSONException, so no super properties
            // are set.
            properties.put("gameid", Integer.parseInt(DLCore.config().getConfigStringValue("dl_sdk_gameid")));
            properties.put("channel_group", DLCore.config().getConfigStringValue("channel_group"));
            properties.put("channel", DLCore.config().getConfigStringValue("channel"));
            // With Android's org.json, put with a null value removes the key, so a missing
            // nortator-sdk config entry leaves out data_sdk_version.
            properties.put("data_sdk_version", getSdkVersion());

            // Every call inside this class passes null. Only an outside caller supplying a model
            // adds these player fields.
            if (propertiesModel != null) {
                properties.put("cardage", propertiesModel.getCardAge());
                properties.put("coin_balance", propertiesModel.getCoinBalance());
                properties.put("dou_balance", propertiesModel.getDouBalance());
                properties.put("vip_level",  propertiesModel.getVipLevel());
                properties.put("vip_name",  propertiesModel.getVipName());
                properties.put("vip_type",  propertiesModel.getVipType());
                properties.put("score_balance",  propertiesModel.getScoreBalance());
                String extraJson = propertiesModel.getExtra();
                // Extra keys are copied last, and put replaces existing entries, so they can
                // override any field above. Example: extra {"vip_level":5,"x":1} replaces the
                // model's vip_level with 5 and adds x=1. An extra string that is not a JSON object
                // throws JSONException, and then no properties are set.
                if(!TextUtils.isEmpty(extraJson)){
                    JSONObject extraJsonObject = new JSONObject(extraJson);
                    for (Iterator<String> it = extraJsonObject.keys(); it.hasNext(); ) {
                        String key = it.next();
                        properties.put(key, extraJsonObject.get(key));
                    }
                }
            }
            TDAnalyticsAPI.setSuperProperties(properties, appId);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    //设置账号id
    public void login(final String userId, final String appId) {
        // The user id is logged before any check, so it appears even when the call is dropped.
        DLDataLog.d("数据上报-login userId: " + userId + " appId: " + appId);
        if (mActivity == null) {
            DLDataLog.w("数据上报-sdk点击事件上报失败, mActivity 为 null");
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            DLDataLog.e("数据上报-login失败, 请检查appId配置！");
            return;
        }
        // The ids reach the Runnable through final captured parameters and are applied on the UI
        // thread. runOnUiThread runs the Runnable at once when already on that thread and queues
        // it otherwise.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TDAnalyticsAPI.login(userId, appId);
            }
        });
    }

    //清除账号id，还原成游客id
    public void logout(final String appId) {
        // Mirrors login: the same mActivity and appId checks, then logout is posted to the UI
        // thread.
        DLDataLog.d("数据上报-logout appId: " + appId);
        if (mActivity == null) {
            DLDataLog.w("数据上报-sdk点击事件上报失败, mActivity 为 null");
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            DLDataLog.e("数据上报-logout失败, 请检查appId配置！");
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TDAnalyticsAPI.logout(appId);
            }
        });
    }

    // 设置动态属性
    public void setDynamicSuperProperties(final PropertiesModel propertiesModel, final String appId) {
        // Registers a handler that the library calls to get dynamic super properties. A null model
        // returns quietly before the appId check.
        DLDataLog.d("数据上报-设置动态属性 appId: " + appId);
        if (mActivity == null) {
            DLDataLog.w("数据上报-sdk点击事件上报失败, mActivity 为 null");
            return;
        }
        if (null == propertiesModel) return;
        if (TextUtils.isEmpty(appId)) {
            DLDataLog.e("数据上报-设置动态属性失败, 请检查appId配置！");
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The handler keeps a reference to propertiesModel and calls its getters each time
                // the library asks. Later changes to the model therefore appear in properties
                // built after them.
                TDAnalyticsAPI.setDynamicSuperProperties(new TDAnalytics.TDDynamicSuperPropertiesHandler() {
                    @Override
                    public JSONObject getDynamicSuperProperties() {
                        JSONObject properties = new JSONObject();
                        // Unlike setStaticSuperProperties, a JSONException here still returns what
                        // was built so far. With extra "not json", the seven model fields are
                        // returned without any extra keys.
                        try {
                            properties.put("cardage", propertiesModel.getCardAge());
                            properties.put("coin_balance", propertiesModel.getCoinBalance());
                            properties.put("dou_balance", propertiesModel.getDouBalance());
                            properties.put("vip_level",  propertiesModel.getVipLevel());
                            properties.put("vip_name",  propertiesModel.getVipName());
                            properties.put("vip_type",  propertiesModel.getVipType());
                            properties.put("score_balance",  propertiesModel.getScoreBalance());
                            String extraJson = propertiesModel.getExtra();
                            if(!TextUtils.isEmpty(extraJson)){
                                JSONObject extraJsonObject = new JSONObject(extraJson);
                                for (Iterator<String> it = extraJsonObject.keys(); it.hasNext(); ) {
                                    String key = it.next();
                                    // Same override rule as the static properties: an extra key
                                    // equal to a model field name replaces that field.
                                    properties.put(key, extraJsonObject.get(key));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return properties;
                    }
                }, appId);
            }
        });
    }

    /**
     * sdk事件点击事件
     */
    public void sdkEventClick(final String sdkModelName, final String sdkEventName, final String sdkLogLevel,
                              final String sdkRequest, final String sdkResponse, final String sdkExtra, final String appId) {
        // sdkRequest and sdkResponse are written to the debug log in full before any checks.
        DLDataLog.d("数据上报-sdk点击事件 appId: " + appId + " sdkModelName: " + sdkModelName + " sdkEventName: " + sdkEventName + " sdkLogLevel: " + sdkLogLevel + " sdkExtra: " + sdkExtra + " sdkRequest: " + sdkRequest + " sdkResponse: " + sdkResponse);
        // Requires isDataInit, which only sdkDataInit sets. After dataInit or smallGameDataInit
        // alone, every call here is dropped with a warning.
        if (mActivity == null || !isDataInit) {
            DLDataLog.w("数据上报-sdk点击事件上报失败, 未初始化DLData或mActivity 为 null, mActivity:" + mActivity);
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            DLDataLog.e("数据上报-sdk点击事件上报失败, 请检查appId配置！");
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject properties = new JSONObject();
                    // event_time is the Date taken when the Runnable runs on the UI thread, which
                    // can be later than the method call if the Runnable was queued.
                    properties.put("event_time",new Date());
                    properties.put("sdk_model_name", sdkModelName);
                    properties.put("sdk_event_name", sdkEventName);
                    properties.put("sdk_log_level", sdkLogLevel);
                    properties.put("sdk_request", sdkRequest);
                    properties.put("sdk_response", sdkResponse);
                    properties.put("sdk_extra", sdkExtra);
                    // The event name is fixed to sdkEventClick and each argument becomes one
                    // property. A null argument is dropped by put rather than sent as null.
                    TDAnalyticsAPI.track("sdkEventClick", properties, appId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * sdk页面事件
     */
    public void sdkEventPage(final String sdkModelName, final String sdkPageName, final String sdkExtra, final String appId) {
        DLDataLog.d("数据上报-sdk页面事件 appId: " + appId + " sdkModelName: " + sdkModelName + " sdkPageName: " + sdkPageName + " sdkExtra: " + sdkExtra);
        // Same isDataInit rule as sdkEventClick, so this page event is dropped unless sdkDataInit
        // completed.
        if (mActivity == null || !isDataInit) {
            DLDataLog.w("数据上报-sdk点击事件上报失败, 未初始化DLData或mActivity 为 null, mActivity:" + mActivity);
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            DLDataLog.e("数据上报-sdk页面事件上报失败, 请检查appId配置！");
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("event_time",new Date());
                    properties.put("sdk_model_name", sdkModelName);
                    properties.put("sdk_page_name", sdkPageName);
                    properties.put("sdk_extra", sdkExtra);
                    TDAnalyticsAPI.track("sdkEventPage", properties, appId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 统计-点击事件
     */
    public void eventClick(final EventModel eventModel, final String appId) {
        // Unlike the sdk events, the frontend events need only an Activity, not isDataInit, so
        // they also work after dataInit or smallGameDataInit.
        DLDataLog.d("数据上报-点击事件 appId: " + appId);
        if (mActivity == null) {
            DLDataLog.w("数据上报-sdk点击事件上报失败, mActivity 为 null");
            return;
        }
        // A null model is ignored without a log; the same holds in eventPage and eventError.
        if (null == eventModel) return;
        if (TextUtils.isEmpty(appId)) {
            DLDataLog.e("数据上报-点击事件上报失败, 请检查appId配置！");
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("event_time",new Date());
                    properties.put("evtname", eventModel.getEvtName());
                    properties.put("evtpos", eventModel.getEvtPos());
                    properties.put("play_seq", eventModel.getPlaySeq());
                    properties.put("extra", eventModel.getExtra());
                    TDAnalyticsAPI.track("frontendEventClick", properties, appId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 统计-页面事件
     */
    public void eventPage(final EventModel eventModel, final String appId) {
        DLDataLog.d("数据上报-页面事件 appId: " + appId);
        if (mActivity == null) {
            DLDataLog.w("数据上报-sdk点击事件上报失败, mActivity 为 null");
            return;
        }
        if (null == eventModel) return;
        if (TextUtils.isEmpty(appId)) {
            DLDataLog.e("数据上报-页面事件上报失败, 请检查appId配置！");
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("event_time",new Date());
                    properties.put("pagename", eventModel.getPageName());
                    properties.put("last_pagename", eventModel.getLastPageName());
                    properties.put("wasttime", eventModel.getWastTime());
                    properties.put("play_seq", eventModel.getPlaySeq());
                    properties.put("extra", eventModel.getExtra());
                    TDAnalyticsAPI.track("frontendEventPage", properties, appId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 统计-错误事件
     */
    public void eventError(final EventModel eventModel, final String appId) {
        DLDataLog.d("数据上报-错误事件 appId: " + appId);
        if (mActivity == null) {
            DLDataLog.w("数据上报-sdk点击事件上报失败, mActivity 为 null");
            return;
        }
        if (null == eventModel) return;
        if (TextUtils.isEmpty(appId)) {
            DLDataLog.e("数据上报-错误事件上报失败, 请检查appId配置！");
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("event_time",new Date());
                    // Error events carry only message, play_seq and stack, with no extra field,
                    // unlike the click and page events.
                    properties.put("message", eventModel.getMessage());
                    properties.put("play_seq", eventModel.getPlaySeq());
                    // 添加堆栈信息
                    properties.put("stack", eventModel.getStack());
                    TDAnalyticsAPI.track("frontendEventError", properties, appId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 统计-自定义事件
     */
    public void eventTrack(final String eventName, final JSONObject jsonObject, final String appId) {
        // Passes the caller's JSONObject straight to track. No event_time is added, and neither
        // eventName nor the object is checked.
        if (mActivity == null) {
            DLDataLog.w("数据上报-自定义事件上报失败, mActivity 为 null");
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            DLDataLog.e("数据上报-自定义事件上报失败, 请检查appId配置！");
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TDAnalyticsAPI.track(eventName, jsonObject, appId);
            }
        });
    }

    /**
     * 设置一般用户属性
     */
    public void setUserSetProperties(final JSONObject jsonObject, final String appId) {
        if (mActivity == null) {
            DLDataLog.w("数据上报-设置一般用户属性失败, mActivity 为 null");
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            DLDataLog.e("数据上报-设置一般用户属性失败, 请检查appId配置！");
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The object is handed to the library unchanged, with nothing validated here
                // beyond mActivity and appId.
                TDAnalyticsAPI.userSet(jsonObject, appId);
            }
        });
    }

    /**
     * 设置一次的用户属性
     */
    public void setUserSetOnceProperties(final JSONObject jsonObject, final String appId) {
        if (mActivity == null) {
            DLDataLog.w("数据上报-设置一次的用户属性失败, mActivity 为 null");
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            DLDataLog.e("数据上报-设置一次的用户属性失败, 请检查appId配置！");
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TDAnalyticsAPI.userSetOnce(jsonObject, appId);
            }
        });
    }

    //立即发送缓存中的所有日志
    public void flush(final String appId) {
        // flush has the same guards as the other calls and is likewise posted to the UI thread
        // rather than run on the caller's thread.
        if (mActivity == null) {
            DLDataLog.w("数据上报-sdk点击事件上报失败, mActivity 为 null");
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            DLDataLog.e("数据上报-刷新失败, 请检查appId配置！");
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TDAnalyticsAPI.flush(appId);
            }
        });
    }

    /**
     * The first call triggers SingleHolder initialisation and therefore construction. Each later
     * call returns that same instance.
     */
    public static DLData sharedInstance() {
        return SingleHolder.INSTANCE;
    }
}
