/*
 * Collects device, OS, screen, network, locale and app details and serialises them into a JSON
 * string for a startup report. One instance exists, created lazily through a holder class. init
 * must run before getStartAppInfo, because it fills the static device fields and the context used
 * for screen size, package name, network type and OAID lookups. initOaid fetches the OAID
 * asynchronously, stores it and then triggers the activation upload, so a report built before that
 * callback carries an empty oaid. OS detection checks a vendor build class by reflection, then
 * reads a system property and falls back to a getprop shell command.
 */
package com.nortator.games.sdk.core.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.OnGetOaidListener;
import com.nortator.games.sdk.core.network.ActiveLogNetwork;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.oaid.DLOaid;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class BiCoreUtils {

    /**
     * Static fields are filled by init and stay empty until it runs.
     */
    private static String device_id = "";
    private static String device_model = "";
    private static String device_manufacturer = "";
    private static String device_model_v2 = "";
    private static String mOaid = "";
    private static String app_version = "";

    public void init(Context context) {
        mContext = context;
        device_id = PlatformSdk.config().deviceId();
        // Product and model joined with a space, e.g. product "X" and model "Y" give "X Y".
        device_model = PlatformUtils.getProduct() + " " + PlatformUtils.getModel();
        device_manufacturer = PlatformUtils.getProduct();
        device_model_v2 = PlatformUtils.getModel();
        app_version = PlatformSdk.config().getVersionName();
    }

    /**
     * mOaid is assigned before the activation upload is called in the listener.
     */
    public void initOaid(final Context context) {
        DLOaid.sharedInstance().oaidInit(context, new OnGetOaidListener() {
            @Override
            public void onGetOaid(String oaid) {
                PlatformLog.d("BiCoreUtils 获取oaid: " + oaid);
                mOaid = oaid;
                //上报激活接口数据
                ActiveLogNetwork.upload(context);
            }
        });
    }

    public String getStartAppInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("os_version", getOSVersion());
            json.put("os", getOS());
            json.put("device_id", device_id);
            json.put("device_model", device_model);
            json.put("device_manufacturer", device_manufacturer);
            json.put("device_model_v2", device_model_v2);
            // The OAID is encrypted first; an empty OAID encodes to "".
            json.put("oaid", AESUtils.encode(mOaid));
            // With a null context, getDeviceSize throws from its own catch block, so control lands
            // in the catch below and the JSON stops after the oaid field.
            int[] deviceSize = getDeviceSize(mContext);
            json.put("screen_width", deviceSize[0]);
            json.put("screen_height", deviceSize[1]);
            json.put("app_version", app_version);
            json.put("package_name", null != mContext ? mContext.getPackageName() : "");
            json.put("sdk_lib", "Android");
            json.put("sdk_version", PlatformSdk.config().getConfigStringValue("nortator-sdk"));
            json.put("network_type", getNetwork());
            json.put("zone_offset", getZoneOffset());
            json.put("fps", DLCore.getFPS());
            json.put("system_language", getSystemLanguage());
        } catch (Exception e) {
            PlatformLog.e("BiCoreUtils -> getJson() 异常：" + e);
            // Returns whatever fields were put before the exception.
            return json.toString();
        }
        return json.toString();
    }

    /*时区偏移*/
    private double getZoneOffset() {
        TimeZone zone = TimeZone.getDefault();
        // Converts the raw offset from milliseconds to hours, e.g. UTC+8 gives 28,800,000 /
        // 3,600,000 = 8.0 and UTC+5:30 gives 5.5; daylight saving is not included.
        double rawOffset = zone.getRawOffset() / (60.0 * 60 * 1000);
        return rawOffset;
    }

    /**
     * Returns {width, height} in the display's natural orientation, or {0, 0} if both the display
     * path and the fallback fail.
     */
    public static int[] getDeviceSize(final Context context) {
        int ret[] = new int[2];
        try {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int rotation = display.getRotation();
            Point outPoint = new Point();
            int realWidth, realHeight;
            // API 17+ uses getRealSize, which includes system bars; API 13–16 uses getSize; older
            // versions use the deprecated width and height getters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(outPoint);
                realWidth = outPoint.x;
                realHeight = outPoint.y;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                display.getSize(outPoint);
                realWidth = outPoint.x;
                realHeight = outPoint.y;
            } else {
                realWidth = display.getWidth();
                realHeight = display.getHeight();
            }
            // At 90° or 270° the values are swapped, e.g. 2400x1080 at ROTATION_90 reports width
            // 1080 and height 2400.
            ret[0] = getNaturalWidth(rotation, realWidth, realHeight);
            ret[1] = getNaturalHeight(rotation, realWidth, realHeight);
        } catch (Exception e) {
            // The fallback takes DisplayMetrics in the current orientation, without the rotation
            // swap.
            if (context.getResources() != null) {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                ret[0] = dm.widthPixels;
                ret[1] = dm.heightPixels;
            }
        }
        return ret;
    }

    public String getNetwork() {
        String networkType = HttpUtils.getNetType(mContext);
        // A null or empty network type becomes "".
        return TextUtils.isEmpty(networkType) ? "" : networkType;
    }

    public String getOAID() {
        // Passes the in-memory OAID to PlatformSharedUtils, which decides what to return.
        return PlatformSharedUtils.getOAID(mContext, mOaid);
    }

    private String getSystemLanguage() {
        Locale locale;
        // On API 24+ the first entry of the user's locale list is used; the result is a language
        // code such as "zh".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        return locale.getLanguage();
    }

    private String getOSVersion() {
        String harmony = getHarmonyOSVersion();
        // Falls back to Build.VERSION.RELEASE when no alternate OS version is found.
        return TextUtils.isEmpty(harmony) ? Build.VERSION.RELEASE : harmony;
    }

    private String getOS() {
        // Repeats the full detection on each call, because the result is not cached.
        return TextUtils.isEmpty(getHarmonyOSVersion()) ? "Android" : "HarmonyOS";
    }

    /**
     * Returns null when the brand check fails; otherwise the property value, or the shell output
     * if the property is empty.
     */
    private String getHarmonyOSVersion() {
        String version = null;
        if (isHarmonyOS()) {
            version = getProp(HARMONY_OS_VERSION, "");
            if (TextUtils.isEmpty(version)) {
                version = exec(COMMAND_HARMONY_OS_VERSION);
            }
        }
        return version;
    }

    private static final String HARMONY_OS_VERSION = "hw_sc.build.platform.version";
    /* getprop hw_sc.build.platform.version */
    public static final String COMMAND_HARMONY_OS_VERSION = "getprop hw_sc.build.platform.version";

    /**
     * Reflects the hidden SystemProperties.get(String). It is static, so the first invoke argument
     * is ignored. An empty value or any Throwable yields defValue.
     */
    private static String getProp(String property, String defValue) {
        String value;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getDeclaredMethod("get", String.class);
            value = (String) method.invoke(clazz, property);
            if (TextUtils.isEmpty(value)) {
                value = defValue;
            }
        } catch (Throwable e) {
            PlatformLog.i("TA.SystemProperties", e.getMessage());
            value = defValue;
        }
        return value;
    }

    /**
     * Joins stdout lines with no separator between them and returns null if starting or reading
     * the process fails.
     */
    public static String exec(String command) {
        BufferedReader reader = null;
        InputStreamReader inputStreamReader = null;
        try {
            Process process = Runtime.getRuntime().exec(command);
            inputStreamReader = new InputStreamReader(process.getInputStream());
            reader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            String output = stringBuilder.toString();
            return output;
        } catch (Throwable t) {
            PlatformLog.i("TDExec", t.getMessage());
        } finally {
            // The reader is closed first, then the underlying InputStreamReader; a failure in
            // either close is only logged.
            try {
                if (null != reader) {
                    reader.close();
                }
            } catch (Throwable t) {
                PlatformLog.i("TDExec", t.getMessage());
            }
            try {
                if (null != inputStreamReader) {
                    inputStreamReader.close();
                }
            } catch (IOException e) {
                PlatformLog.i("TDExec", e.getMessage());
            }
        }
        return null;
    }

    /**
     * True only when the reflected getOsBrand returns a value equal to "harmony" ignoring case; a
     * missing class or method gives false.
     */
    private boolean isHarmonyOS() {
        try {
            final Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            final Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            if (null == osBrand) {
                return false;
            }
            return "harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable t) {
            PlatformLog.i("HasHarmonyOS", t.getMessage());
        }
        return false;
    }

    private Context mContext;

    /**
     * During the holder's own initialisation getInstance still returns null, so the first
     * construction succeeds, while a later reflective call sees the instance and throws.
     */
    private BiCoreUtils() {
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 BiUtils 对象!");
        }
    }

    public static BiCoreUtils getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Loaded on the first getInstance call, so creation is lazy and the JVM's class initialisation
     * makes it happen once.
     */
    static private class SingleHolder {
        static private BiCoreUtils INSTANCE = new BiCoreUtils();
    }

    private static int getNaturalHeight(final int rotation, final int realWidth, final int realHeight) {
        // Rotations of 0° or 180° keep the measured height; 90° or 270° use the measured width
        // instead.
        return rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180 ? realHeight : realWidth;
    }

    private static int getNaturalWidth(final int rotation, final int realWidth, final int realHeight) {
        return rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180 ? realWidth : realHeight;
    }
}
