/*
 * Portrait base activity that scales density by screen height against DESIGN_HEIGHT. getResources
 * builds a new Resources object from the activity's assets, metrics and configuration on every
 * call and rescales that object. onCreate also records the portrait screen size and design through
 * PlatformUtils. Window setup, notch detection and the exit animation match the other bases.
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
public class BasePortActivity extends FragmentActivity implements CustomAdapt {
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // A new instance is made on every call. The posted conversion targets only the instance
        // returned here, so a Resources object obtained earlier is not rescaled by later calls.
        final Resources mResources = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration());
        // When AutoSize is not initialised, the new object is returned without any conversion
        // being posted.
        if (AutoSize.checkInit()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Uses the height-based conversion with DESIGN_HEIGHT, matching isBaseOnWidth()
                    // below returning false.
                    AutoSizeCompat.autoConvertDensityBaseOnHeight(mResources, Constants.DESIGN_HEIGHT);
                }
            });
        }
        return mResources;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        ResourcesUtil.init(this);
        // Portrait size and design values are recorded after ResourcesUtil.init, once
        // super.onCreate has run.
        PlatformUtils.setPortScreenSizeAndDesign(this);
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
        // Notch detection needs getRootWindowInsets, which is available from API 23.
        if (getWindow() != null && getWindow().getDecorView() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PlatformSharedUtils.IsNotchScreen(this, NotchUtil.IsNotchScreen(this, getWindow().getDecorView().getRootWindowInsets()));
        }
    }

    @Override
    public void finish() {
        super.finish();
        PlatformUtils.startAnim(this);
    }

    //纵向设计图基于屏幕高度
    @Override
    public float getSizeInDp() {
        return Constants.DESIGN_HEIGHT;
    }

    /**
     * false selects height-based adaptation, which fits getSizeInDp returning DESIGN_HEIGHT.
     */
    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}
