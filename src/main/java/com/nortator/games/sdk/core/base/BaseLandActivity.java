/*
 * Landscape base activity with the same full-screen, translucent-bar window setup, notch detection
 * and exit animation as the other SDK bases. Density is always scaled by screen width against
 * DESIGN_WIDTH, and no orientation is requested in code. The design size reported through
 * CustomAdapt matches that conversion.
 */
package com.nortator.games.sdk.core.base;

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
import com.nortator.games.sdk.core.utils.NotchUtil;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * Activity基类
 */
public class BaseLandActivity extends FragmentActivity implements CustomAdapt {
    @Override
    public Resources getResources() {
        // Runs only once AutoSize is initialised. Because the conversion is posted to the UI
        // thread, this call returns super's resources before the rescale has happened.
        if (AutoSize.checkInit()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AutoSizeCompat.autoConvertDensityBaseOnWidth(BaseLandActivity.super.getResources(), Constants.DESIGN_WIDTH);
                }
            });
        }
        return super.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate, since window features cannot be added after content is
        // set.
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
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        NotchUtil.setAndroidP(getWindow());
        // getRootWindowInsets requires API 23. Earlier levels skip notch detection and nothing is
        // stored.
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
    public float getSizeInDp() {
        //横向设计图基于屏幕宽度
        return Constants.DESIGN_WIDTH;
    }

    /**
     * Width-based with DESIGN_WIDTH, the same values used in getResources.
     */
    @Override
    public boolean isBaseOnWidth() {
        return true;
    }
}
