/*
 * Shows short text messages for the SDK on the main thread. When the app is in the background on
 * Android R or later it uses the system Toast; otherwise it uses a ToastDialog drawn over the
 * given activity. All state is static, so every SdkToast instance and every static call share one
 * dialog, one prepared message, one throttle timestamp and one main-thread Handler. The static
 * show methods post their whole decision to the main looper. makeText prepares the static toast or
 * dialog, and the instance show() then displays whichever was prepared, so makeText must come
 * first.
 */
package com.nortator.games.sdk.core.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.nortator.games.sdk.commonutils.manager.AppMonitorManager;
import com.nortator.games.sdk.core.autosize.internal.CancelAdapt;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;

/**
 * Toast弹框
 */
public class SdkToast implements CancelAdapt {

    private static String mMessage;
    /**
     * Time of the last accepted dialog request in epoch milliseconds; zero means none yet, and
     * only isFastDoubleClick reads or writes it.
     */
    private static long lastClickTime;
    /**
     * SHOW_TIME is how long a dialog message stays up before the delayed dismiss runs; DIFF is the
     * minimum gap between accepted dialog requests, both in milliseconds.
     */
    private static long SHOW_TIME = 2000;//显示的时间
    private static long DIFF = 2000;
    private static Handler mHandler;
    /**
     * Set by makeText only in the background, Android R+ case and cleared in the dialog case, so
     * show() can tell which path was prepared.
     */
    private static Toast toast;
    /**
     * Reused across requests from the same activity and replaced when a request comes from a
     * different one.
     */
    public static ToastDialog toastDialog;

    private static SdkToast sdkToast;

    public static void show(final Activity activity, final String text) {
        createToast(activity, text, Toast.LENGTH_SHORT);
    }

    public static void showLong(final Activity activity, final String text) {
        createToast(activity, text, Toast.LENGTH_LONG);
    }

    /**
     * duration only affects the system Toast; the dialog path always closes after SHOW_TIME
     * whatever duration was asked for.
     */
    private static void createToast(final Activity activity, final String text, final int duration) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                PlatformUtils.setScreenSizeAndDesign(activity);
                if (AppMonitorManager.getInstance().isAppBackground() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//App在后台且不低于安卓R，用系统Toast
                    Toast.makeText(activity, text, duration).show();
                } else {
                    showToastDialog(activity, text);
                }
            }
        });
    }


    public static void showOne(final Activity activity, final String text) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                PlatformUtils.setScreenSizeAndDesign(activity);
                if (AppMonitorManager.getInstance().isAppBackground() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//App在后台且不低于安卓R，用系统Toast
                    Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                } else {
                    showToastDialog(activity, text);
                }
            }
        });
    }


    /**
     * Returns a fresh SdkToast on every call, but the instance holds no state of its own. A null
     * activity or empty text returns it without touching the static toast or dialog, which keep
     * whatever an earlier call left.
     */
    public static SdkToast makeText(final Activity activity, final String text, final int duration) {
        sdkToast = new SdkToast();
        if (activity == null || TextUtils.isEmpty(text)) return sdkToast;
        // On the main thread the setup runs at once; otherwise it is posted, so a show() called
        // right after on a non-main thread can run before toast or toastDialog are set.
        Runnable setup = new Runnable() {
            @Override
            public void run() {
                PlatformUtils.setScreenSizeAndDesign(activity);
                if (AppMonitorManager.getInstance().isAppBackground() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//App在后台且不低于安卓R，用系统Toast
                    toast = Toast.makeText(activity, text, duration);
                } else {
                    toast = null;
                    if (toastDialog == null || activity != toastDialog.getActivity()) {
                        toastDialog = new ToastDialog(activity);
                    }
                    mMessage = text;
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setup.run();
        } else {
            getHandler().post(setup);
        }
        return sdkToast;
    }

    public void show() {
        if (toast != null) {
            toast.show();
        } else {
            // Dialog path: the request is rejected if one was accepted within the last DIFF ms or
            // a dialog is still up; unlike showToastDialog, it does not check that the activity is
            // still running.
            if (isFastDoubleClick() || isShowToastIng()) return;
            toastDialog.setMessage(mMessage);
            toastDialog.show();
            // Dismisses only if the dialog is still showing, since it may already have been closed
            // by then.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isShowToastIng()) {
                        toastDialog.dismiss();
                    }
                }
            }, SHOW_TIME);
        }
    }

    public static void showToastDialog(Activity activity, String text) {
        try {
            // For a finishing or destroyed activity no dialog is shown, and any dialog still
            // showing is dismissed and dropped.
            if (isActivityRun(activity)) {
                // Order matters: isFastDoubleClick records the time before isShowToastIng is
                // checked, so a request rejected only because a dialog is still showing still
                // restarts the DIFF window.
                if (isFastDoubleClick() || isShowToastIng()) {
                    return;
                }
                if (toastDialog == null || activity != toastDialog.getActivity()) {
                    toastDialog = new ToastDialog(activity);
                }
                toastDialog.setMessage(text);
                toastDialog.show();
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (isShowToastIng()) {
                                toastDialog.dismiss();
                            }
                        } catch (Exception e) {
                            PlatformLog.e("销毁提示信息异常： " + e);
                        }
                    }
                }, SHOW_TIME);
            } else {
                if (isShowToastIng()) {
                    toastDialog.dismiss();
                    toastDialog = null;
                }
            }
        } catch (Exception e) {
            PlatformLog.e("显示提示信息异常： " + e);
        }
    }


    private static Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    public static boolean isShowToastIng() {
        return toastDialog != null && toastDialog.isShowing();
    }

    public static boolean isActivityRun(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Example with DIFF 2000: a call at 1000 is accepted and stored; a call at 2500 (gap 1500) is
     * rejected and leaves 1000; a call at 3100 (gap 2100) is accepted and stores 3100, so rejected
     * calls never extend the window.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (lastClickTime > 0 && time - lastClickTime < DIFF) {
            PlatformLog.i("短时间内按钮或接口多次执行无效");
            return true;
        }
        lastClickTime = time;
        return false;
    }

}
