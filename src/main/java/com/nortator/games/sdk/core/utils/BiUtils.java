/*
 * Collects device, app and session attributes once in init and turns them into JSON strings on
 * demand. getJson builds a flat report of install, channel, version, screen and network fields.
 * getDeviceInfo wraps build properties plus developer-mode, USB-debugging, USB-mode, baseband and
 * plugin-check results under "data", next to the platform. init must run first: it stores the
 * Context used for settings reads, the login uid, the package name and the broadcast receiver, and
 * it starts the plugin check whose callback fills the string that getPluginFeatures parses later.
 * usbMode is shared state written both by the USB_STATE receiver and by getUsbMode, each through
 * setUsbMode.
 */
package com.nortator.games.sdk.core.utils;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.nortator.games.sdk.commonutils.manager.AppMonitorManager;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.bean.core.CheckResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.Anti.AntiPluggingCallback;
import com.nortator.games.sdk.core.utils.Anti.AntiUtils;
import com.nortator.games.sdk.core.utils.emulator.CommandUtil;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class BiUtils {
    private String installed_id = ""; // 设备安装的唯一编号
    private String device_manufacturer = ""; // 设备制造商
    private String device_model_v2 = ""; // 设备型号
    private String sdk_version = "1.0.0"; // SDK 版本
    private String app_name = ""; // 游戏名称
    private String channel = ""; // 渠道
    /**
     * Read once when the singleton is constructed, not in init, so later init calls do not refresh
     * it.
     */
    private String platform = DLCore.config().getPlatform();  // 平台
    private String game_id = ""; // 游戏 ID
    private String device_model = ""; // 设备型号
    private String start_id = ""; // 启动编号
    private String app_version_code = ""; // 应用版本号
    private String app_version = ""; // 应用版本名
    private String system_version = ""; // 系统版本号
    private String screen_size = ""; // 屏幕尺寸
    private String screen_resolution = ""; // 屏幕分辨率
    private String network = ""; // 网络类型
    private String channel_group = ""; // 渠道组
    /**
     * Kept as 1 or 0 so both JSON payloads carry a number rather than a boolean.
     */
    private int emulator = 0; // 是否为模拟器
    private Context mContext;
    /**
     * Filled asynchronously by the plugin-check callback; until it arrives this is empty, and
     * getPluginFeatures then fails to parse it and returns an empty array.
     */
    private String antiPluggingJsonStr = "";

    private static final String ACCOUNT_SHARED_NAME = "DL_ACC_SHARED_NAME";
    private static final String ACCOUNT_LOGIN_UID = "DL_ACC_LOGIN_UID";

    private BroadcastReceiver receiver; // 广播
    private IntentFilter intentFilter;

    /**
     * Null until setUsbMode first runs; putting a null value into an Android JSONObject removes
     * the key, so "usbmode" can be absent from getDeviceInfo.
     */
    private String usbMode;
    /**
     * Only getUsbMode updates this, so the broadcast path reuses whatever charging state the last
     * property read saw.
     */
    private boolean isCharging;

    /**
     * While the holder is first initialising, getInstance returns null because the holder's static
     * field is not yet assigned, so only a later reflective construction reaches the throw.
     */
    private BiUtils() {
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 BiUtils 对象!");
        }
    }

    /**
     * 初始化参数配置
     */
    public void init(final Context context) {
        mContext = context;
        Configuration configuration = context.getResources().getConfiguration();
        installed_id = PlatformSharedUtils.getInstallId(context);
        device_manufacturer = PlatformUtils.getProduct();
        device_model_v2 = PlatformUtils.getModel();
        sdk_version = PlatformSdk.config().getConfigStringValue("nortator-sdk");
        app_name = PlatformSdk.config().getConfigStringValue("app_name");
        channel = PlatformSdk.config().channel();
        game_id = PlatformSdk.config().gameId();
        // Product and model joined by one space, while the v2 field keeps the model alone.
        device_model = PlatformUtils.getProduct() + " " + PlatformUtils.getModel();
        // A fresh UUID on every init call, so each init marks a new launch.
        start_id = UUID.randomUUID().toString();
        app_version_code = PlatformSdk.config().getVersionCode() + "";
        app_version = PlatformSdk.config().getVersionName();
        system_version = DLCore.config().getSystemVersion();
        if (configuration != null) {
            // Dp sizes, not pixels: a 360dp by 640dp configuration gives "360*640"; the pixel
            // value comes separately from getResolution below.
            screen_size = String.format("%d*%d", configuration.screenWidthDp, configuration.screenHeightDp);
        }
        screen_resolution = PlatformUtils.getResolution(context);
        channel_group = PlatformSdk.config().getChannelGroup();
        emulator = DLCore.config().isEmulator(context) ? 1 : 0;
        // The result arrives later through the callback, so init returns before
        // antiPluggingJsonStr is set.
        AntiUtils.checkApp(context, new AntiPluggingCallback() {
            @Override
            public void onResult(String result) {
                //插件监测结果
                antiPluggingJsonStr = result;
            }
        });
        // Must come after mContext is assigned, because registration uses that Context.
        receiverUsb();
    }

    private void receiverUsb() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                PlatformLog.d("receiver Usb action : " + action);
                // The permission extra is only logged and does not affect the mode.
                if (intent.hasExtra("permission")) {
                    boolean permissionGranted = intent.getBooleanExtra("permission", false);
                    PlatformLog.d("permissionGranted : " + permissionGranted);
                }
                switch (action) {
                    case "android.hardware.usb.action.USB_STATE": // USB 状态变化
                        final boolean isUsbConnected = intent.getBooleanExtra("connected", false);
                        PlatformLog.d("isUsbConnected : " + isUsbConnected);
                        final boolean usb_configured = intent.getBooleanExtra("configured", false);
                        PlatformLog.d("configured : " + usb_configured);
                        final boolean function_adb = intent.getBooleanExtra("adb", false);
                        PlatformLog.d("function_adb : " + function_adb);
                        final boolean function_rndis = intent.getBooleanExtra("rndis", false);
                        PlatformLog.d("function_rndis : " + function_rndis);
                        final boolean function_mtp = intent.getBooleanExtra("mtp", false);
                        PlatformLog.d("function_mtp : " + function_mtp);
                        final boolean usb_function_ptp = intent.getBooleanExtra("ptp", false);
                        PlatformLog.d("usb_function_ptp : " + usb_function_ptp);
                        // 音频源功能
                        final boolean function_audio_source = intent.getBooleanExtra("audio_source", false);
                        PlatformLog.d("function_audio_source : " + function_audio_source);
                        // MIDI 功能
                        final boolean function_midi = intent.getBooleanExtra("midi", false);
                        PlatformLog.d("function_midi : " + function_midi);
                        // Only the mtp and ptp flags feed the stored mode; the other extras are
                        // logged only, and charging comes from the last getUsbMode call.
                        setUsbMode(function_mtp, usb_function_ptp);
                        break;
                    default:
                        break;
                }
            }
        };
        //注册监听USB状态的广播
        intentFilter = new IntentFilter();
        intentFilter.addAction("android.hardware.usb.action.USB_STATE");
        mContext.registerReceiver(receiver, intentFilter);
    }

    /**
     * Most values come from init, but device_id, local_time, login uid, hardware name, network,
     * OAID and cold launch are read fresh on every call.
     */
    public String getJson() {
        JSONObject json = new JSONObject();
        try {
            // 设备安装序列号
            json.put("installed_id", installed_id);
            // 设备ID
            json.put("device_id", PlatformSdk.config().deviceId());
            // SDK 版本
            json.put("sdk_version", sdk_version);
            // 游戏名称
            json.put("app_name", app_name);
            // 渠道
            json.put("channel", channel);
            // 平台
            json.put("platform", platform);
            // 游戏 ID
            json.put("game_id", game_id);
            // 设备型号
            json.put("device_model", device_model);
            // 设备生产商
            json.put("device_manufacturer", device_manufacturer);
            // 设备型号
            json.put("device_model_v2", device_model_v2);
            // 启动编号
            json.put("start_id", start_id);
            // 本地时间
            json.put("local_time", getTime());
            // 应用版本号
            json.put("app_version_code", app_version_code);
            // 应用版本名称
            json.put("app_version", app_version);
            // 当前登录用户 uid
            json.put("last_login_user_id", getLoginUid(mContext));
            // 系统版本号
            json.put("system_version", system_version);
            // 硬件名称
            json.put("hardware_name", getHardwareName());
            // 屏幕尺寸
            json.put("screen_size", screen_size);
            // 屏幕分辨率
            json.put("screen_resolution", screen_resolution);
            // 网络类型
            json.put("network", getNetwork());
            // 渠道组
            json.put("channel_group", channel_group);
            // 是否为模拟器
            json.put("emulator", emulator);
            // 包名
            json.put("package_name", mContext != null ? mContext.getPackageName() : "");
            // OAID
            json.put("oaid", getOAID());
            // 是否冷启动
            json.put("cold_launch", AppMonitorManager.getInstance().isColdLaunch() ? 1 : 0);
        } catch (Exception e) {
            // An exception stops filling the remaining keys, but the keys already added are still
            // returned.
            PlatformLog.e("BiUtils -> getJson() 异常：" + e);
        }
        return json.toString();
    }

    /**
     * Returns an empty string before init; otherwise the shape is {"platform": ..., "data":
     * {...}}.
     */
    public String getDeviceInfo() {
        if (mContext == null) {
            return "";
        }
        JSONObject json = new JSONObject();
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("id", Build.ID);
            jsonData.put("product", Build.PRODUCT);
            jsonData.put("device", Build.DEVICE);
            jsonData.put("board", Build.BOARD);
            //设备制造商
            jsonData.put("manufacturer", Build.MANUFACTURER);
            jsonData.put("brand", Build.BRAND);
            jsonData.put("model", Build.MODEL);
            jsonData.put("hardware", Build.HARDWARE);
            jsonData.put("type", Build.TYPE);
            jsonData.put("tags", Build.TAGS);
            // Build time in epoch milliseconds.
            jsonData.put("time", Build.TIME);
            jsonData.put("user", Build.USER);
            jsonData.put("host", Build.HOST);
            jsonData.put("fingerprint", Build.FINGERPRINT);
            jsonData.put("version.incremental", Build.VERSION.INCREMENTAL);
            jsonData.put("version.release", Build.VERSION.RELEASE);
            jsonData.put("version.sdk_int", Build.VERSION.SDK_INT);
            //分辨率
            jsonData.put("resolution", screen_size);
            //插件所用到的关键字
            jsonData.put("features", getPluginFeatures());
            //手机基带版本
            jsonData.put("gsm.version.baseband", getBaseBand());
            //CPU架构
            jsonData.put("supported_abis", getCpuInfo());
            //开发者模式是否开启
            jsonData.put("developmentenable", getDevelopmentEnable() ? 1 : 0);
            //usb调试是否开启
            jsonData.put("usbenable", getUSBEnable() ? 1 : 0);
            //adb网络调试是否开启
            jsonData.put("wifiusbenable", getAdbWifiEnable() ? 1 : 0);
            //USB连接方式(充电/传输文件)
            jsonData.put("usbmode", getUsbMode());
            //oaid
            jsonData.put("oaid", getOAID());
            //device_id
            jsonData.put("secure.android_id", PlatformSdk.config().deviceId());
            //local_time 本地时间
            jsonData.put("local_time", getTime());
            //screen_resolution 屏幕分辨率
            jsonData.put("screen_resolution", screen_resolution);
            //network 网络类型
            jsonData.put("network", getNetwork());
            //emulator 是否为模拟器
            jsonData.put("emulator", emulator);
            //设备id
            jsonData.put("deviceid", DLCore.config().deviceId(1));
            json.put("platform", platform);
            json.put("data", jsonData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Expects {"result":"0","data":{"features":[...]}} and returns that array; for example a
     * result of "1", an empty string or any parse error gives [].
     */
    public JSONArray getPluginFeatures() {
        JSONArray features = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject(antiPluggingJsonStr);
            if (jsonObject.getString("result").equals("0")) {
                JSONObject jsonData = jsonObject.getJSONObject("data");
                if (jsonData != null) {
                    features = jsonData.getJSONArray("features");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return features;
    }

    /**
     * 判断开发者模式是否开启
     *
     * @return boolean 判断结果
     */
    public boolean getDevelopmentEnable() {
        if (mContext == null)
            return false;
        // A missing setting counts as 0, i.e. disabled.
        return Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
    }

    /**
     * 判断USB调试是否开启
     *
     * @return boolean 判断结果
     */
    public boolean getUSBEnable() {
        if (mContext == null) {
            return false;
        }
        return Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.ADB_ENABLED, 0) != 0;
    }

    /**
     * 判断Adb网络调试是否开启
     *
     * @return boolean 判断结果
     */
    public boolean getAdbWifiEnable() {
        if (mContext == null) {
            return false;
        }
        // Read by its literal key name; a missing entry is treated as disabled.
        boolean flag = Settings.Global.getInt(mContext.getContentResolver(), "adb_wifi_enabled", 0) != 0;
        PlatformLog.d("isAdbWifiEnable: " + flag);
        return flag;
    }

    public String getUsbMode() {
        try {
            // Reflects into the hidden SystemProperties class; any failure is logged and the
            // previously stored usbMode is returned unchanged.
            @SuppressLint("PrivateApi") Class<?> spClazz = Class.forName("android.os.SystemProperties");
            Method method = spClazz.getDeclaredMethod("get", String.class);
            Object m = method.invoke(spClazz, "sys.usb.config");
            String mode = (String) m;
            PlatformLog.d("getUsbMode function: " + mode);
            // 如果断开 就为 none
            if (!mode.equalsIgnoreCase("none")) {
                // 是否充电
                isCharging = mode.contains("charging");

                // For example "mtp,adb" sets isCharging false and mtp true, giving "mtp", then
                // ",adb" if USB debugging is on.
                setUsbMode(mode.contains("mtp"), mode.contains("ptp"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            PlatformLog.e("getUsbMode e:" + e);
        }
        PlatformLog.d("getUsbMode: " + usbMode);
        return usbMode;
    }

    /**
     * Picks only one of mtp, ptp or charging in that priority order, then appends adb when USB
     * debugging is on. For example mtp=false, ptp=true with debugging on gives "ptp,adb"; all
     * false with debugging off gives "".
     */
    public void setUsbMode(boolean mtp, boolean ptp) {
        String tempUsbMode = "";
        // mtp
        if (mtp) {
            tempUsbMode += "mtp";
        }
        // ptp
        if (ptp && tempUsbMode.isEmpty()) {
            tempUsbMode += "ptp";
        }
        // charging
        if (isCharging && tempUsbMode.isEmpty()) {
            tempUsbMode += "charging";
        }
        // 重置usb传输方式为:空 adb
        if (tempUsbMode.isEmpty()) {
            if (getUSBEnable()) {
                tempUsbMode += "adb";
            }
        } else {
            if (getUSBEnable()) {
                tempUsbMode += ",adb";
            }
        }

        usbMode = tempUsbMode;
    }

    /**
     * Only the value of the check result is used; its status is ignored here.
     */
    public String getBaseBand() {
        CheckResult result = checkFeaturesByBaseBand();
        if (result.value != null) {
            return result.value;
        }
        return "";
    }

    /**
     * 获取基带版本
     *
     * @return CheckResult 无基带为 0，基带含 "1.0.0.0" 为 1，否则为 2
     */
    private CheckResult checkFeaturesByBaseBand() {
        // Read through CommandUtil; an empty or missing property yields status 0 and a null value.
        String baseBand = CommandUtil.getSingleInstance().getProperty("gsm.version.baseband");
        if (TextUtils.isEmpty(baseBand)) {
            return new CheckResult(0, null);
        } else {
            int status = baseBand.contains("1.0.0.0") ? 1 : 2;
            return new CheckResult(status, baseBand);
        }
    }

    public JSONArray getCpuInfo() {
        JSONArray supportedABIs = new JSONArray();
        try {
            // Wraps Build.SUPPORTED_ABIS in order; on failure the empty array is returned.
            supportedABIs = new JSONArray(Build.SUPPORTED_ABIS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return supportedABIs;
    }

    public String getHardwareName() {
        // Falls back to CPU_ABI2 only when CPU_ABI is empty.
        return TextUtils.isEmpty(Build.CPU_ABI) ? Build.CPU_ABI2 : Build.CPU_ABI;
    }

    public String getNetwork() {
        // Also caches the latest type in the network field; a null or empty type becomes "".
        network = HttpUtils.getNetType(mContext);
        return TextUtils.isEmpty(network) ? "" : network;
    }

    public String getOAID() {
        return BiCoreUtils.getInstance().getOAID();
    }

    private String getTime() {
        // 日期显示格式
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = df.format(System.currentTimeMillis());
        return TextUtils.isEmpty(time) ? "" : time;
    }

    private String getLoginUid(Context context) {
        if (context == null) {
            return "";
        }
        // Empty when the context is missing or no uid is stored under that key.
        return context.getSharedPreferences(ACCOUNT_SHARED_NAME, Context.MODE_PRIVATE).getString(ACCOUNT_LOGIN_UID, "");
    }

    public static BiUtils getInstance() {
        return BiUtils.SingleHolder.INSTANCE;
    }

    /**
     * The holder class is initialised on the first getInstance call, which builds the single
     * instance then.
     */
    private static class SingleHolder {
        private static BiUtils INSTANCE = new BiUtils();
    }
}
