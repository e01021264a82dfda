/*
 * A Cocos2d-x activity that samples device and session conditions and packs them into a JSON
 * string through getRuntimeInfo. Each touch records the raw event flags and whether the window was
 * obscured. onCreate fetches the DisplayManager and registers a receiver for USB state broadcasts.
 * That receiver and getUsbMode both feed setUsbMode, which builds a comma-separated label in
 * usbMode, and getUsbMode first refreshes isCharging from a system property. Developer options,
 * USB debugging and wireless debugging are read from global settings on each call.
 */
package com.nortator.games.sdk.core.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.nortator.games.sdk.core.utils.PlatformLog;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class DLCocosActivity extends Cocos2dxActivity {

    private static final String TAG = "DLCocosActivity";

    /**
     * Both touch fields reflect only the most recent touch event and keep their defaults until the
     * first touch.
     */
    private boolean mObscured = false;
    private int floatType = 0;

    public boolean isObscured() {
        return mObscured;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The system sets FLAG_WINDOW_IS_OBSCURED when another visible window covers this one at
        // the touch; the full flags are kept too and reported as floattype.
        mObscured = (ev.getFlags() & MotionEvent.FLAG_WINDOW_IS_OBSCURED) != 0;
        floatType = ev.getFlags();
        PlatformLog.i(TAG, "dispatchTouchEvent flag:" + floatType);
        return super.dispatchTouchEvent(ev);
    }

    private DisplayManager displayManager;
    private BroadcastReceiver receiver;
    private IntentFilter intentFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // isCasted reads this field, so getRuntimeInfo relies on onCreate having run.
        displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);

        receiverUsb();

    }

    private DisplayManager.DisplayListener displayListener;


    public int getFloatType() {
        return floatType;
    }

    public boolean isCasted() {
        // More than one display, such as the built-in screen plus a mirrored or virtual display,
        // counts as cast.
        return displayManager.getDisplays().length > 1;
    }

    public boolean getDevelopmentEnable() {
        return Settings.Global.getInt(this.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
    }

    public boolean getUSBEnable() {
        return Settings.Global.getInt(this.getContentResolver(), Settings.Global.ADB_ENABLED, 0) != 0;
    }

    public boolean getAdbWifiEnable() {
        // The setting is read by its literal key; a missing key yields the default 0, giving
        // false.
        boolean isAdbWifiEnable = Settings.Global.getInt(this.getContentResolver(), "adb_wifi_enabled", 0) != 0;
        PlatformLog.d("isAdbWifiEnable: " + isAdbWifiEnable);
        return isAdbWifiEnable;
    }

    public String getRuntimeInfo() {
        // Booleans are written as 1 or 0. For example, an obscured touch, one display, ADB on and
        // a USB config containing mtp give obscured 1, screencapture 0, usbenable 1 and usbmode
        // "mtp,adb".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("floattype", getFloatType());
            jsonObject.put("obscured", isObscured() ? 1 : 0);
            jsonObject.put("screencapture", isCasted() ? 1 : 0);
            jsonObject.put("developmentenable", getDevelopmentEnable() ? 1 : 0);
            jsonObject.put("usbenable", getUSBEnable() ? 1 : 0);
            jsonObject.put("wifiusbenable", getAdbWifiEnable() ? 1 : 0);
            jsonObject.put("usbmode", getUsbMode());
            jsonObject.put("dm", getDisplayMetrics(this));
            return jsonObject.toString();
        } catch (JSONException e) {
            PlatformLog.e(e.toString());
        }
        // Reached only after a JSONException, so callers get an empty string instead of partial
        // JSON.
        return "";
    }

    public String getDisplayMetrics(Context cx) {
        // This fallback is returned when reading metrics throws; on success a 1080 by 2340 screen
        // at density 2.75 gives "1080*2340*2.75".
        String displayMetric = "1280*720*1.00";
        try {
            WindowManager wm = (WindowManager) cx.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            displayMetric = dm.widthPixels + "*" + dm.heightPixels + "*" + dm.density;
        } catch (Exception e) {
            PlatformLog.e("获取屏幕分辨率宽度出现异常,使用默认1280分辨率.");
        }
        return displayMetric;
    }

    private UsbManager usbManager;
    private boolean isCharging;
    private String usbMode;

    private void receiverUsb() {
        usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        // Registered once from onCreate; extras are read by their literal key names.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                PlatformLog.d("receiver Usb action : " + action);

                // The permission extra is only logged, and only when present.
                if (intent.hasExtra(UsbManager.EXTRA_PERMISSION_GRANTED)) {
                    PlatformLog.d("permissionGranted : " + intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
                }

                switch (action) {
                    case "android.hardware.usb.action.USB_STATE":
                        PlatformLog.d("isUsbConnected : " + intent.getBooleanExtra("connected", false));
                        PlatformLog.d("configured : " + intent.getBooleanExtra("configured", false));
                        PlatformLog.d("function_adb : " + intent.getBooleanExtra("adb", false));
                        PlatformLog.d("function_rndis : " + intent.getBooleanExtra("rndis", false));
                        PlatformLog.d("function_mtp : " + intent.getBooleanExtra("mtp", false));
                        PlatformLog.d("usb_function_ptp : " + intent.getBooleanExtra("ptp", false));
                        PlatformLog.d("function_audio_source : " + intent.getBooleanExtra("audio_source", false));
                        PlatformLog.d("function_midi : " + intent.getBooleanExtra("midi", false));
                        // Only the mtp and ptp extras shape the mode; the other extras are just
                        // logged.
                        setUsbMode(intent.getBooleanExtra("mtp", false), intent.getBooleanExtra("ptp", false));
                        onUsbStateReceiver();
                        break;
                    default:
                        break;
                }
            }
        };

        intentFilter = new IntentFilter();
        intentFilter.addAction("android.hardware.usb.action.USB_STATE");
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Only one of mtp, ptp or charging is kept, in that order of priority, and adb is appended
     * when USB debugging is on, after a comma if a mode is already set. For example, ptp true with
     * adb on gives "ptp,adb", and nothing set with adb off gives "".
     */
    public void setUsbMode(boolean isMtp, boolean isPtp) {
        String mode = "";
        if (isMtp) {
            mode += "mtp";
        }
        if (isPtp && mode.isEmpty()) {
            mode += "ptp";
        }
        // isCharging is updated only in getUsbMode, so the receiver path uses the value left by
        // the last getUsbMode call.
        if (isCharging && mode.isEmpty()) {
            mode += "charging";
        }
        if (mode.isEmpty()) {
            if (getUSBEnable()) mode += "adb";
        } else {
            if (getUSBEnable()) mode += "," + "adb";
        }
        usbMode = mode;
    }

    /**
     * An empty hook called after each USB_STATE broadcast has updated usbMode; subclasses override
     * it to react.
     */
    protected void onUsbStateReceiver() {

    }

    public String getUsbMode() {
        try {
            // android.os.SystemProperties is reached by reflection; on any exception the error is
            // logged and the previous usbMode is returned.
            Class<?> usb = Class.forName("android.os.SystemProperties");
            Method get = usb.getDeclaredMethod("get", String.class);
            String function = (String) get.invoke(usb, "sys.usb.config");
            PlatformLog.d("getUsbMode function: " + function);

            // "none" leaves isCharging and usbMode unchanged; otherwise a value such as "mtp,adb"
            // sets isCharging false and calls setUsbMode(true, false).
            if (!function.equalsIgnoreCase("none")) {
                isCharging = function.contains("charging");
                setUsbMode(function.contains("mtp"), function.contains("ptp"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            PlatformLog.e("getUsbMode e:" + e);
        }

        PlatformLog.d("getUsbMode: " + usbMode);
        // Null until either the receiver or a successful property read has set usbMode.
        return usbMode;
    }

}
