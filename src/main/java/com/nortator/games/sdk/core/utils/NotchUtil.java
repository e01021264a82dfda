/*
 * Window and layout helpers for screens with cutouts or rounded corners. setAndroidP lets content
 * extend into the short-edge cutout area by setting the layout mode through reflection.
 * IsNotchScreen joins the platform DisplayCutout check with several vendor-specific probes loaded
 * by reflection, and any true answer wins. hideBottomUIMenu applies immersive full-screen flags
 * and sets them again whenever system UI visibility changes. setNotchScreenParentLayout pads a
 * layout from the cutout's safe insets, or from the status bar height, whenever insets are applied
 * and the stored screen-type flag is on.
 */
package com.nortator.games.sdk.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/*
 * 工具类
 */
public class NotchUtil {

    /**
     * 异形屏 TAG
     */
    private static final String TAG = "异形屏工具类->";

    /*
     * vivo 异形屏
     */
    private static final int NOTCH_IN_SCREEN_VOIO = 0x00000020;   // 是否有凹槽
    private static final int ROUNDED_IN_SCREEN_VOIO = 0x00000008; // 是否有圆角

    /*
     * 设置刘海区域可以显示内容
     */
    public static void setAndroidP(Window window) {
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 设置当控制区域延伸到刘海区时候的全屏显示模式
            WindowManager.LayoutParams lp = window.getAttributes();
            try {
                Class layoutClass = lp.getClass();
                // getField and getDeclaredField throw when the field is absent, which ends up in
                // the catch and leaves the window unchanged.
                Field layoutInDisplayCutoutMode = layoutClass.getField("layoutInDisplayCutoutMode");
                if (layoutInDisplayCutoutMode != null) {
                    // 转换成LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES这个值,表示不管状态栏隐不隐藏的时候,内容都可以拓展到刘海区域去显示
                    int showModeShortEdges = layoutClass.getDeclaredField("LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES").getInt(null);
                    // Changing the copied LayoutParams has no effect until setAttributes hands
                    // them back to the window.
                    layoutInDisplayCutoutMode.setInt(lp, showModeShortEdges);
                    // 再重新设置属性
                    window.setAttributes(lp);
                }
            } catch (Exception e) {
                // 打印错误原因
                PlatformLog.e(TAG, "设置全屏显示出现异常：" + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断是否是异形屏
     */
    public static boolean IsNotchScreen(Context context, WindowInsets insets) {
        // Null inputs and SDK levels below O return false before any probe runs.
        if (context == null || insets == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        // Checks run in order and stop at the first true; each probe returns false on its own
        // failure, so one missing vendor class cannot block the rest.
        return isAndroidPNotchScreen(insets) || hasNotchInScreenAtVivo(context) || hasNotchInScreenAtOppo(context)
                || hasNotchInScreenAtHuawei(context) || hasNotchInScreenAtMI();
    }

    /*
     * Android P之后得判断方法
     */
    private static boolean isAndroidPNotchScreen(WindowInsets insets) {
        // On O and O_MR1 this returns false, so on those levels only the vendor probes decide.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && insets != null) {
            DisplayCutout displayCutout = insets.getDisplayCutout();
            // 判断刘海屏幕
            if (displayCutout != null) {
                List<Rect> boundingRects = displayCutout.getBoundingRects();
                // A cutout object with no bounding rectangles is not counted as a notch.
                if (boundingRects != null && boundingRects.size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /*
     * 华为判断方法
     */
    private static boolean hasNotchInScreenAtHuawei(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The method is static, so the Class passed as the target is ignored and the boxed
            // Boolean result is unboxed.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            PlatformLog.e(TAG, "hasNotchInScreenAtHuawei()-> ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            PlatformLog.e(TAG, "hasNotchInScreenAtHuawei()-> NoSuchMethodException");
        } catch (Exception e) {
            PlatformLog.e(TAG, "hasNotchInScreenAtHuawei()-> Exception");
        } finally {
            PlatformLog.e(TAG, "hasNotchInScreenAtHuawei()-> ClassNotFoundException");
            // Returning from finally makes every failure path give ret as it stood, which is false
            // unless invoke already succeeded.
            return ret;
        }
    }

    /*
     * Oppo的判断方法
     */
    private static boolean hasNotchInScreenAtOppo(Context context) {
        // Uses a system feature flag instead of reflection, so this check cannot throw for missing
        // classes.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }


    /*
     * vivo有FtFeature这个Class，并且有一个isFeatureSupport方法，可以检测是否有凹槽、圆角等。
     */
    private static boolean hasNotchInScreenAtVivo(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            //get method
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            //invoke
            ret = (Boolean) method.invoke(FtFeature, NOTCH_IN_SCREEN_VOIO);
            // A true notch result returns at once; otherwise the rounded-corner query decides, so
            // a screen with rounded corners alone also counts.
            if(ret){
                return ret;
            }
            ret = (Boolean) method.invoke(FtFeature, ROUNDED_IN_SCREEN_VOIO);
        } catch (ClassNotFoundException e) {
            PlatformLog.e(TAG, "hasNotchInScreenAtVivo()-> ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            PlatformLog.e(TAG, "hasNotchInScreenAtVivo()-> NoSuchMethodException");
        } catch (Exception e) {
            PlatformLog.e(TAG, "hasNotchInScreenAtVivo()-> Exception");
        } finally {
            return ret;
        }
    }

    /**
     * Cached reflective lookup, filled on the first call to hasNotchInScreenAtMI and reused
     * afterwards.
     */
    private static Method getBooleanMethod = null;

    /*
     * 小米的判断方法，读取系统属性 ro.miui.notch
     */
    private static boolean hasNotchInScreenAtMI() {
        try {
            if (getBooleanMethod == null) {
                getBooleanMethod = Class.forName("android.os.SystemProperties")
                        .getMethod("getBoolean", String.class, boolean.class);
            }
            // A static method is invoked with a null target; the property defaults to false, and
            // any reflection failure also returns false.
            return (boolean) getBooleanMethod.invoke(null, "ro.miui.notch", false);
        } catch (Exception e) {
            return false;
        }
    }

    /*
     * 隐藏底部功能栏
     */
    public static void hideBottomUIMenu(final Window window) {
        if (window != null) {
            final View decorView = window.getDecorView();
            //隐藏虚拟按键，并且全屏
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // On KITKAT and later this set omits LOW_PROFILE, while the initial call below
                    // includes it; earlier levels use LOW_PROFILE in place of IMMERSIVE_STICKY.
                    int uiOptions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE;
                    window.getDecorView().setSystemUiVisibility(uiOptions);
                }
            });

            // Below KITKAT no flags are set here, so they are applied only once the listener sees
            // a visibility change.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE;
                decorView.setSystemUiVisibility(uiOptions);
            }
        }
    }

    /**
     * Registers an insets listener that sets the layout's padding each time window insets are
     * applied; below O or with null arguments it does nothing.
     */
    public static void setNotchScreenParentLayout(final Context context, final View parentLayout) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context == null || parentLayout == null) {
            return;
        }

        //设置界面的事件监听
        parentLayout.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {

            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // When the stored screen-type flag is false, the padding is left exactly as it
                // was.
                if (PlatformSharedUtils.getScreenType(context)) {
                    // Padding is cleared first so values from an earlier inset pass do not stay
                    // when no cutout is reported.
                    parentLayout.setPadding(0, 0, 0, 0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && insets.getDisplayCutout() != null) {
                        // 判断刘海屏幕
                        DisplayCutout displayCutout = insets.getDisplayCutout();
                        if (displayCutout != null) {
                            List<Rect> boundingRects = displayCutout.getBoundingRects();
                            if (boundingRects != null && boundingRects.size() > 0) {
                                int left = displayCutout.getSafeInsetLeft();
                                int top = displayCutout.getSafeInsetTop();
                                int right = displayCutout.getSafeInsetRight();
                                int bottom = displayCutout.getSafeInsetBottom();

                                // In landscape the side insets are halved, e.g. a safe left inset
                                // of 80px becomes 40px, while top and bottom are used in full.
                                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    if (left > 0) {
                                        left /= 2;
                                    }

                                    if (right > 0) {
                                        right /= 2;
                                    }
                                }
                                parentLayout.setPadding(left, top, right, bottom);
                            }

                        }
                    } else {
                        // Fallback for levels below P or no cutout: half the status bar height,
                        // e.g. 72px gives 36px at the top in portrait, or 36px on left and right
                        // otherwise.
                        int paddingSafe = PlatformUtils.getStatusBarHeightPX(context) / 2;
                        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            parentLayout.setPadding(0, paddingSafe, 0, 0);
                        } else {
                            parentLayout.setPadding(paddingSafe, 0, paddingSafe, 0);
                        }
                    }
                }
                // Insets are returned without being consumed, so child views still receive them.
                return insets;
            }
        });
    }
}
