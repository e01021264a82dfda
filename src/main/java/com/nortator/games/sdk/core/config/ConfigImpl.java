/*
 * Holds the SDK configuration as a lazily created singleton whose state lives entirely in static
 * fields. init or getParams stores a Context and an AppConfigParams, and each typed getter first
 * runs check(), which builds AppConfigParams from the stored Context when none exists, then reads
 * from it. Device identity is handled in two ways: syncDeviceId persists a game-supplied ID once
 * through PlatformSharedUtils and refreshes the cached deviceId, while deviceId(1) computes and
 * caches an AES-encoded Android ID. The remaining methods delegate to AESUtils, HttpUtils,
 * AntiUtils and PlatformSdk, or show AppConfigDialog on the UI thread.
 */
package com.nortator.games.sdk.core.config;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.nortator.games.sdk.core.code.Code;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.ConfigInterface;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.ui.AppConfigDialog;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.Anti.AntiPluggingCallback;
import com.nortator.games.sdk.core.utils.Anti.AntiUtils;
import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.core.utils.PlatformDataReport;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ConfigImpl implements ConfigInterface {

    //是否横屏
    private static boolean isVertical;
    public static int loginPlatform = 1;
    /**
     * Shared by all methods here. init and getParams overwrite it on every call, but setDeviceId
     * and installId set it only while it is still null, so it stays null if none of these has run.
     */
    private static Context mContext;

    ////////////////////// config参数集合 //////////////////////
    private static AppConfigParams params;

    ////////////////////////////////////////////////////////////////////////
    // 获取单例对象
    ////////////////////////////////////////////////////////////////////////
    public static ConfigImpl getInstance() {
        // The holder class is initialised on the first call, so the JVM's class initialisation
        // gives lazy, thread-safe creation of the single instance.
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static ConfigImpl INSTANCE = new ConfigImpl();
    }

    private ConfigImpl() {
        // While the holder is initialising, this nested getInstance() reads INSTANCE before it is
        // assigned and gets null, so the first construction passes. Any later construction, such
        // as one through reflection, finds the instance and throws.
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 ConfigImpl 对象!");
        }
    }

    /**
     * Overwrites context, params and the debug flag unconditionally. If appConfigParams is null,
     * check() builds a default AppConfigParams on the next getter call.
     */
    public void init(Context context, AppConfigParams appConfigParams, boolean debug) {
        mContext = context;
        params = appConfigParams;
        isDebug = debug;
    }

    /**
     * Always replaces the stored Context with the argument, even when params already exists. That
     * Context is the one syncDeviceId, setDeviceId and deviceId(1) use afterwards.
     */
    public AppConfigParams getParams(Context context) {
        mContext = context;
        if (params == null) {
            params = new AppConfigParams(mContext);
        }
        return params;
    }

    @Override
    public boolean getConfigBoolValue(String key) {
        check();
        HashMap<String,Object> hashMap = params.getHashMap();

        // A null map or a missing key returns false. A stored value of another type throws
        // ClassCastException, and a stored null throws NullPointerException when unboxed.
        if (hashMap != null && hashMap.containsKey(key)){
            return (Boolean) (hashMap.get(key));
        }
        return false;
    }

    /**
     * Same lookup as getConfigIntValue, but returns 18 instead of 0 when the key is absent or the
     * map is null.
     */
    public int getConfigAgetValue(String key) {
        check();
        HashMap<String,Object> hashMap = params.getHashMap();

        if (hashMap != null && hashMap.containsKey(key)){
            return (Integer) (hashMap.get(key));
        }
        return 18;
    }

    @Override
    public int getConfigIntValue(String key) {
        check();
        HashMap<String,Object> hashMap = params.getHashMap();

        if (hashMap != null && hashMap.containsKey(key)){
            return (Integer) (hashMap.get(key));
        }
        return 0;
    }

    @Override
    public String getConfigStringValue(String key) {
        check();
        HashMap<String,Object> hashMap = params.getHashMap();

        // A key that is present but mapped to null returns null here, not the empty string.
        if (hashMap != null && hashMap.containsKey(key)){
            return (String) (hashMap.get(key));
        }
        return "";
    }

    public String channel() {
        check();
        return params.getChannel();
    }

    public String gameId() {
        check();
        return params.getGameId();
    }

    public String updateGameId() {
        check();
        return params.getUpdateGameId();
    }

    public String appName() {
        check();
        return params.getAppName();
    }

    public String bizId() {
        check();
        return params.getBizId();
    }

    public String weChatAppId() {
        check();
        return params.getWeChatAppId();
    }

    public String weChatAppSecret() {
        check();
        return params.getWeChatAppSecret();
    }

    public String getChannelGroup() {
        check();
        return params.getChannelGroup();
    }

    /**
     * 获取apk版本名称
     */
    public String getVersionName() {
        check();
        return params.getVersionName();
    }

    /**
     * 获取apk版本code
     */
    public String getVersionCode() {
        check();
        return params.getVersionCode();
    }

    /**
     * 获取Udesk域名
     */
    public String getUdeskDomain() {
        check();
        return params.getUdeskDomain();
    }

    /**
     * 获取UdeskAppId
     */
    public String getUdeskAppId() {
        check();
        return params.getUdeskAppId();
    }

    /**
     * 获取UdeskAppKey
     */
    public String getUdeskAppKey() {
        check();
        return params.getUdeskAppKey();
    }

    /**
     * 客服联系方式（电话 or QQ）
     */
    public String getCustomerServiceTip() {
        check();
        return params.getCustomerServiceTip();
    }

    /**
     * 账户功能是否启用 true 是  false  否
     */
    public boolean isAccountEnable() {
        check();
        return params.isAccountEnable();
    }

    /**
     * 设置游戏昵称是否允许用户修改
     *
     * @return false 不允许修改  true 允许修改
     */
    public boolean isNicknameFree() {
        check();
        return params.isNicknameFree();
    }

    /**
     * url alias开关
     */
    public boolean isUrlAliasOpen() {
        check();
        return AppConfigParams.isUrlAliasOpen();
    }

    /**
     * 是否进行实名校验
     */
    public boolean isMustRealName() {
        check();
        return params.isMustRealName();
    }

    /**
     * 是否开启调试（Log） true 开启  false  不开启
     */
    public boolean isDebug() {
        // Reads the flag directly without check(), so it stays false until init or setDebug sets
        // it.
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * 是否开启调试（Log） true 开启  false  不开启
     */
    private static boolean isDebug;

    /**
     * 设备ID
     */
    private static String deviceId;

    /**
     * Cache for deviceId(1), holding the AES-encoded Android ID. It is empty until that method
     * first succeeds.
     */
    private static String androidId;

    /**
     * 设置是否横屏
     */
    public void setIsVertical(boolean isVertical) {
        this.isVertical = isVertical;
    }

    /**
     * 是否横屏
     */
    public boolean isVertical() {
        return isVertical;
    }

    /**
     * 提供给游戏：设置设备ID
     * 游戏侧收集的设备ID同步给平台侧
     */
    @Override
    public void syncDeviceId(String ogDeviceId) {
        PlatformDataReport.sharedInstance().i("同步设备号接口-调用", "deviceId = " + ogDeviceId);
        PlatformLog.i("游戏同步过来的唯一标识=" + ogDeviceId);
        // Returns before touching storage when no Context has been stored yet by init, getParams,
        // setDeviceId or installId.
        if (mContext == null) {
            PlatformLog.e("mContext 为null 请初始化完成后调用");
            return;
        }

        // The stored flag makes this one-shot: after one non-empty ID is saved, later calls are
        // ignored. A null or empty ID leaves the flag unset, so a later call can still sync.
        if (!PlatformSharedUtils.getSyncDeviceId(mContext)) {//没有同步过
            if (!TextUtils.isEmpty(ogDeviceId)) {
                PlatformDataReport.sharedInstance().i("同步设备号-成功");
                PlatformLog.i("游戏同步deviceId 成功：" + ogDeviceId);
                PlatformSharedUtils.setDeviceId(mContext, ogDeviceId);
                // The ID is persisted first so that setDeviceId reloads the cache through
                // PlatformUtils.getLocalDeviceId. The flag is written last, so an exception before
                // it leaves the sync retryable.
                setDeviceId(mContext);
                PlatformSharedUtils.setSyncDeviceId(mContext);
            }
        }
    }

    public void setDeviceId(Context context) {
        if (mContext == null) {
            mContext = context;
        }
        // The cache takes whatever PlatformUtils.getLocalDeviceId returns for mContext. That may
        // not be the argument's Context, because mContext is replaced only when null.
        this.deviceId = PlatformUtils.getLocalDeviceId(mContext);
    }

    @Override
    public String deviceId() {
        // Null and empty both map to "", so callers never receive null.
        if (TextUtils.isEmpty(this.deviceId)) {
            return "";
        }
        return this.deviceId;
    }

    @Override
    public String deviceId(int type) {
        // Only type 1 selects the Android ID; every other value returns deviceId().
        if (type == 1) {
            if (!TextUtils.isEmpty(this.androidId))
                return this.androidId;

            if (mContext == null) {
                PlatformLog.e("mContext 为null 请初始化完成后调用");
                // Nothing is cached on this path, so a call made after a Context is stored still
                // computes the ID.
                return "";
            }
            String androidId;
            androidId = PlatformUtils.getAndroidId(mContext);
            // The encoded value is cached, and later calls return it while it is non-empty.
            this.androidId = AESUtils.encode(androidId);
            return this.androidId;
        } else {
            return this.deviceId();
        }
    }

    /**
     * 渠道安装id
     */
    @Override
    public String installId(Context context) {
        if (mContext == null) {
            mContext = context;
        }
        return PlatformSharedUtils.getInstallId(mContext);
    }

    /**
     * 获取手机Android版本
     */
    @Override
    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 平台
     */
    @Override
    public String getPlatform() {
        return "Android";
    }

    /**
     * 后台设置配置确认弹窗
     */
    public void setAppConfig(final Activity activity) {

        // Repeated calls inside ButtonUtils' fast-click window for this Code ID are dropped
        // silently.
        if (ButtonUtils.isFastDoubleClick(Code.ID_4.getId())) {
            return;
        }

        // A null, finishing or destroyed activity shows nothing. The dialog is created inside the
        // runnable so that it is built and shown on the UI thread.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AppConfigDialog(activity).show();
                }
            });
        }
    }

    @Override
    public boolean isEmulator(Context context) {
        // Delegates to PlatformSdk.isEmulator, which also logs the result.
        return PlatformSdk.isEmulator(context);
    }

    @Override
    public String AESEncrypt(String content) {
        return AESUtils.encode(content);
    }

    @Override
    public String AESDecrypt(String content) {
        return AESUtils.decode(content);
    }

    @Override
    public String getDecryptResponseInfo(String encryptFields, String jsonString) {
        // Splits on commas without trimming. "a,b" gives [a, b], "a, b" gives [a, " b"], and
        // "a,b," gives [a, b] because String.split drops trailing empty strings. A null or empty
        // string gives an empty list.
        ArrayList<String> fieldList = new ArrayList<>();
        if (!TextUtils.isEmpty(encryptFields)) {
            if (encryptFields.contains(",")) {
                String[] fields = encryptFields.split(",");
                if (fields != null && fields.length > 0) {
                    for (int i = 0; i < fields.length; i++) {
                        fieldList.add(fields[i]);
                    }
                }
            } else {
                fieldList.add(encryptFields);
            }
        }

        String errorStr = jsonString;
        try {
            JSONObject json = new JSONObject(jsonString);
            JSONObject encryptJson = HttpUtils.DecryptJson(json, fieldList);
            return encryptJson.toString();
        } catch (Exception e) {
            PlatformLog.e("getDecryptResponseInfo->解析数据异常 : " + e.toString());
            return errorStr;
        }

    }

    @Override
    public void antiPlugging(Context context, AntiPluggingCallback callback) {
        AntiUtils.checkApp(context, callback);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 私有方法
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 对参数做一次检查
     */
    private void check() {
        // Builds params lazily from whatever mContext holds; if no Context was ever stored,
        // AppConfigParams receives null.
        if (params == null) {
            getParams(mContext);
        }
    }
}
