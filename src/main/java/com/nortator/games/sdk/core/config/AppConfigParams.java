/*
 * Builds the SDK's configuration: the constructor decrypts the bundled config through XxteaUtils,
 * overlays overrides cached in shared preferences for keys that isCanEditParamsByKey allows, then
 * copies selected keys into fields. Every field is static, so all instances share one state and
 * each new construction overwrites it; the instance getters only read those statics.
 * updateAppConfig merges new keys into the cache through getOldCacheJson, saves it, and mirrors
 * the merged values into the in-memory json and hashMap. A construction must run before
 * updateAppConfig or toString, which dereference hashMap, and before the getters return anything
 * but their defaults.
 */
package com.nortator.games.sdk.core.config;

import android.content.Context;
import android.text.TextUtils;

import com.nortator.games.sdk.core.utils.JsonUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.XxteaUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc : 配置参数类
 */

public class AppConfigParams {

    /**
     * Starts as an empty object so getJson returns non-null even when decryption or parsing fails;
     * it is replaced only once the bundled config parses.
     */
    private static JSONObject json = new JSONObject();
    /**
     * Stays null until a construction reaches the parse step; it is a snapshot of json at that
     * point, kept in step afterwards only by updateAppConfig.
     */
    private static HashMap<String, Object> hashMap;
    private static String channel = "";                    // 官方 channel 参数 , 分包用

    private static String channelGroup = "";              // channel_group 参数
    private static String gameId = "";                    // dl_sdk_gameid
    /**
     * Unlike most strings here, updateGameId and appName have no default and stay null until
     * parsed.
     */
    private static String updateGameId;                   // dl_sdk_update_gameid
    private static String bizId = "";                     // dl_sdk_bizid
    private static String weChatAppId = "";               // dl_sdk_wechat_appid
    private static String weChatAppSecret = "";           // dl_sdk_wechat_appsecret
    private static String versionName = "";               // app_version
    private static String versionCode = "";               // app_version_code
    private static String UdeskDomain = "";               // dl_sdk_udesk_domain 域名
    private static String UdeskAppId = "";                // dl_sdk_udesk_appid
    private static String UdeskAppKey = "";               // dl_sdk_udesk_appkey
    private static String appName;                        // app_name
    private static String customerServiceTip = "无法使用该功能"; // dl_sdk_customer_service_tip_text 客服入口文案
    private static boolean urlAliasSwitch = false;          // url 映射开关 默认 false
    private static boolean accountEnable = true;          // 账号可用开关 默认 true
    private static boolean isMustRealName = true;          // 实名认证开关 默认 true ; true-强制、false-可不实名
    private static boolean nicknameFree = false;          // 首次改名免费 默认 false ; true-开启、false-关闭
    /**
     * Keys refused as cached overrides even when no blocked prefix matches, such as channel,
     * channel_group and the engine version keys.
     */
    private static final String[] read = {                // 只读参数
            "app_name",
            "channel",
            "channel_group",
            "app_bundleid",
            "app_bundle_id",
            "app_version",
            "app_version_code",
            "cocos_creator_version",
            "clientbase_version",
            "cocos2dx_version",
            "creator_base_version"
    };

    public AppConfigParams(final Context context) {
        try {
            // 默认参数
            String configContext = XxteaUtils.decryptAppConfig(context);
            // If decryption or parsing throws, control jumps to the catch and every field keeps
            // its previous value.
            json = new JSONObject(configContext);

            // 本地缓存参数,需要覆盖默认参数
            String appConfig = PlatformSharedUtils.getAppConfig(context);
            // Overrides are filtered key by key: with cached {"channel":"x","theme":"dark"},
            // channel is in read and is dropped, while theme replaces or adds to the bundled
            // value.
            if (!TextUtils.isEmpty(appConfig)) {
                PlatformLog.i("修改过的配置参数 : " + appConfig);
                JSONObject catchJson = new JSONObject(appConfig);
                if (catchJson.length() > 0) {
                    Iterator<String> keysIterator = catchJson.keys();
                    while (keysIterator.hasNext()) {
                        String key = keysIterator.next();
                        Object value = catchJson.get(key);
                        if (isCanEditParamsByKey(key)) {
                            json.put(key, value);
                        }
                    }
                }
            }

            PlatformLog.i("配置参数内容 : " + json);

            // 解析参数
            if (json != null && json.length() > 0) {
                hashMap = JsonUtils.jsonToMap(json);
                channel = JsonUtils.getJsonString(json, "channel");
                gameId = JsonUtils.getJsonString(json, "dl_sdk_gameid");
                updateGameId = JsonUtils.getJsonString(json, "dl_sdk_update_gameid");
                bizId = JsonUtils.getJsonString(json, "dl_sdk_bizid");
                weChatAppId = JsonUtils.getJsonString(json, "dl_sdk_wechat_appid");
                weChatAppSecret = JsonUtils.getJsonString(json, "dl_sdk_wechat_appsecret");
                channelGroup = JsonUtils.getJsonString(json, "channel_group");
                versionName = JsonUtils.getJsonString(json, "app_version");
                versionCode = JsonUtils.getJsonString(json, "app_version_code");

                // 客服赋值
                UdeskDomain = JsonUtils.getJsonString(json, "dl_sdk_udesk_domain");
                UdeskAppId = JsonUtils.getJsonString(json, "dl_sdk_udesk_appid");
                appName = JsonUtils.getJsonString(json, "app_name");
                UdeskAppKey = JsonUtils.getJsonString(json, "dl_sdk_udesk_appkey");

                urlAliasSwitch = JsonUtils.getJsonBoolean(json, "dl_sdk_url_alias", false);
                String tip = JsonUtils.getJsonString(json,"dl_sdk_customer_service_tip_text");
                // An empty or missing tip keeps the built-in default text rather than blanking it.
                if (!TextUtils.isEmpty(tip)){
                    customerServiceTip = tip;
                }
                // Accounts are enabled only when the channel implementation cannot be loaded; a
                // present channel component turns them off.
                accountEnable = !isChannelLogin();

                // 实名认证开关
                isMustRealName = JsonUtils.getJsonBoolean(json, "dl_sdk_realname_version", true);
                // 昵称免费修改一次
                nicknameFree = JsonUtils.getJsonBoolean(json, "dl_sdk_nickname_modify_free", false);
            }

        } catch (Exception e) {
            // The exception is only logged: fields assigned before the failing step keep their new
            // values and the rest keep their previous ones, so a partial load is possible.
            PlatformLog.e("参数初始化解析异常:" + e);
        }

    }

    public JSONObject getJson() {
        return json;
    }

    /**
     * Unlike the constructor, this does not pass keys through isCanEditParamsByKey, though blocked
     * keys saved to the cache are dropped again at the next construction. The cache is written
     * before the in-memory maps, so a JSONException in the loop leaves storage updated but memory
     * only partly updated. getString stores each value in its string form, so 5 becomes "5".
     */
    public void updateAppConfig(Context context, JSONObject catchConfig) {
        Iterator<String> keys = catchConfig.keys();
        try {
            // This local shadows the static field, which is why the loop writes through
            // AppConfigParams.json.
            JSONObject json = getOldCacheJson(context, catchConfig);
            PlatformSharedUtils.setAppConfig(context, json.toString());
            while (keys.hasNext()) {
                String key = keys.next();
                hashMap.put(key, json.getString(key));
                AppConfigParams.json.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            PlatformLog.e("保存appConfig参数异常 : " + e);
        }
    }


    /**
     * @return 是否是多渠道平台登录
     */
    private boolean isChannelLogin() {
        // Any failure counts as no channel login: the class is absent, it has no accessible
        // no-argument constructor, or it throws while being built.
        try {
            Class.forName("com.nortator.games.sdk.channel.ChannelImpl").newInstance();
        } catch (Exception e) {
            PlatformLog.e("Channel 组件不存在");
            return false;
        }
        return true;
    }


    /**
     * Merges the given keys over the cached config. If the cache is empty, an empty object or
     * cannot be parsed, the input is returned unchanged.
     */
    public JSONObject getOldCacheJson(Context context, JSONObject json) {
        try {
            String appConfig = PlatformSharedUtils.getAppConfig(context);
            // Parsing happens before the emptiness test, so an empty cache string already throws
            // and reaches the catch; the test below then only guards a parsed empty object.
            JSONObject catchJson = new JSONObject(appConfig);
            if (!TextUtils.isEmpty(appConfig) && catchJson.length() > 0) {
                Iterator<String> keysIterator = json.keys();
                while (keysIterator.hasNext()) {
                    String key = keysIterator.next();
                    Object value = json.get(key);
                    // Input values win over cached ones: cache {"a":1,"b":2} with input {"b":3}
                    // returns {"a":1,"b":3}.
                    catchJson.put(key, value);
                }
                return catchJson;
            }
        } catch (JSONException e) {
            // 缓存无法解析时直接使用传入的参数
        }
        // On this path the caller's own object comes back, not a copy.
        return json;
    }

    public HashMap<String, Object> getHashMap() {
        return hashMap;
    }

    public String getChannel() {
        return channel;
    }

    public String getGameId() {
        return gameId;
    }

    public String getUpdateGameId() {
        return updateGameId;
    }

    public String getAppName() {
        return appName;
    }

    public String getBizId() {
        return bizId;
    }

    public String getWeChatAppId() {
        return weChatAppId;
    }

    public String getWeChatAppSecret() {
        return weChatAppSecret;
    }

    public String getChannelGroup() {
        return channelGroup;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getUdeskDomain() {
        return UdeskDomain;
    }

    public String getUdeskAppId() {
        return UdeskAppId;
    }

    public String getUdeskAppKey() {
        return UdeskAppKey;
    }

    public String getCustomerServiceTip() {
        return customerServiceTip;
    }

    public boolean isAccountEnable() {
        return accountEnable;
    }

    public boolean isNicknameFree() {
        return nicknameFree;
    }

    public boolean isMustRealName() {
        return isMustRealName;
    }

    /**
     * @return url 映射是否开启, 配置中没有该字段时默认 false
     */
    public static boolean isUrlAliasOpen() {
        return urlAliasSwitch;
    }

    /**
     * The key must be non-null. For example, app_name is refused by its prefix, channel by the
     * read list, and theme is editable.
     */
    public static boolean isCanEditParamsByKey(String key) {
        return !(key.startsWith("nortator-")
                || key.startsWith("framework-")
                || key.startsWith("app_")
                || key.startsWith("dl_sdk_")
                || key.startsWith("ccframework-")
                || Arrays.asList(read).contains(key));
    }

    /**
     * Dereferences hashMap, so it needs a completed parse; isMustRealName and nicknameFree are not
     * included.
     */
    @Override
    public String toString() {
        return "Param{" +
                "jsonParam='" + json + '\'' +
                ", HashMap='" + hashMap.toString() + '\'' +
                ", channel='" + channel + '\'' +
                ", gameId='" + gameId + '\'' +
                ", updateGameId='" + updateGameId + '\'' +
                ", bizId='" + bizId + '\'' +
                ", weChatAppId='" + weChatAppId + '\'' +
                ", weChatAppSecret='" + weChatAppSecret + '\'' +
                ", channelGroup='" + channelGroup + '\'' +
                ", versionName='" + versionName + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", appName='" + appName + '\'' +
                ", UdeskDomain='" + UdeskDomain + '\'' +
                ", UdeskAppId='" + UdeskAppId + '\'' +
                ", UdeskAppKey='" + UdeskAppKey + '\'' +
                ", customerServiceTip='" + customerServiceTip + '\'' +
                ", urlAlias='" + urlAliasSwitch + '\'' +
                ", accountEnable='" + accountEnable + '\'' +
                '}';
    }
}
