/*
 * Full-screen base activity for SDK screens. onCreate hides the title, sets full-screen and
 * translucent bars, and locks sensor orientation from the platform config. getResources re-applies
 * width-based density scaling whenever resources are requested, and the activity reports its
 * design size to the autosize code through CustomAdapt. Attaching to the window records whether
 * the screen has a notch, finishing plays the SDK transition, and destroying dismisses an open SDK
 * toast dialog.
 */
package com.nortator.games.sdk.core.base;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.nortator.games.sdk.core.Constants;
import com.nortator.games.sdk.core.autosize.AutoSize;
import com.nortator.games.sdk.core.autosize.AutoSizeCompat;
import com.nortator.games.sdk.core.autosize.internal.CustomAdapt;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.ui.SdkToast;
import com.nortator.games.sdk.core.utils.NotchUtil;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * Activity基类
 */
public class BaseActivity extends FragmentActivity implements CustomAdapt {
    @Override
    public Resources getResources() {
        // Skipped when PlatformUtils.isH() is true or AutoSize is not initialised. The conversion
        // is posted to the UI thread rather than applied inline, so the resources returned by this
        // call may not carry the new density yet. In portrait the width is scaled against
        // DESIGN_HEIGHT, otherwise against DESIGN_WIDTH.
        if (!PlatformUtils.isH() && AutoSize.checkInit()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (PlatformSdk.config().isVertical()) {
                        AutoSizeCompat.autoConvertDensityBaseOnWidth(BaseActivity.super.getResources(), Constants.DESIGN_HEIGHT);
                    } else {
                        AutoSizeCompat.autoConvertDensityBaseOnWidth(BaseActivity.super.getResources(), Constants.DESIGN_WIDTH);
                    }
                }
            });

        }
        return super.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content view is set, so it comes ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        ResourcesUtil.init(this);
        if (getWindow() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            NotchUtil.hideBottomUIMenu(getWindow());
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Orientation is left as declared on API 26 only. On every other level a portrait config
        // locks to sensor portrait and anything else to sensor landscape.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            if (PlatformSdk.config().isVertical()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        NotchUtil.setAndroidP(getWindow());
        // getRootWindowInsets needs API 23, hence the level check. The notch result is then stored
        // through PlatformSharedUtils.
        if (getWindow() != null && getWindow().getDecorView() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PlatformSharedUtils.IsNotchScreen(this, NotchUtil.IsNotchScreen(this, getWindow().getDecorView().getRootWindowInsets()));
        }

    }

    @Override
    public void finish() {
        super.finish();
        PlatformUtils.startAnim(this);
    }

    @Override
    protected void onDestroy() {
        // The toast dialog is a shared static, so it is dismissed and cleared before this activity
        // goes away.
        if (SdkToast.isShowToastIng()) {
            SdkToast.toastDialog.dismiss();
            SdkToast.toastDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Portrait returns DESIGN_HEIGHT and landscape DESIGN_WIDTH. Because isBaseOnWidth stays true,
     * the chosen value is always matched against the screen width.
     */
    @Override
    public float getSizeInDp() {
        //横向设计图或者纵向设计图基于屏幕方向
        return PlatformSdk.config().isVertical() ? Constants.DESIGN_HEIGHT : Constants.DESIGN_WIDTH;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }
}
