/*
 * Portrait counterpart of the SDK base dialog. Each constructor wraps the host activity in a
 * ContextWrapper with its own Resources object. On every lookup the wrapper refreshes the portrait
 * screen size and rescales density by screen height against DESIGN_HEIGHT. onCreate builds a
 * full-screen, non-cancelable window with an optional fade animation, records the portrait design
 * values and closes the keyboard on each touch-down. Clicks on views given customClick reach
 * onClick, which subclasses override.
 */
package com.nortator.games.sdk.core.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nortator.games.sdk.core.Constants;
import com.nortator.games.sdk.core.autosize.AutoSizeCompat;
import com.nortator.games.sdk.core.autosize.internal.CustomAdapt;
import com.nortator.games.sdk.core.utils.CustomClickListener;
import com.nortator.games.sdk.core.utils.NotchUtil;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * Dialog 基类 竖屏 适配
 */
public class BasePortDialog extends Dialog implements CustomAdapt {
    protected Context mContext;
    protected Activity mActivity;
    /**
     * Checked only in onCreate, so setAddAnimation(false) has to come before the first show.
     */
    private boolean isAddAnimation = true;

    /**
     * Shared click listener that forwards to the overridable onClick(View).
     */
    protected CustomClickListener customClick = new CustomClickListener() {
        @Override
        protected void onViewClick(View v) {
            BasePortDialog.this.onClick(v);
        }
    };

    public BasePortDialog(Activity activity) {
        // The scaled wrapper is built inside the super call, before mActivity and mContext are
        // set, so neither field is usable during construction.
        super(adjustAutoSize(activity), ResourcesUtil.getStyle(activity, "dl_sdk_core_dialog_style"));
        this.mActivity = activity;
        this.mContext = activity.getApplicationContext();
    }

    public BasePortDialog(Activity activity, int themeResId) {
        super(adjustAutoSize(activity), themeResId);
        this.mActivity = activity;
        this.mContext = activity.getApplicationContext();
    }

    protected BasePortDialog(Activity activity, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(adjustAutoSize(activity), cancelable, cancelListener);
        this.mActivity = activity;
        this.mContext = activity.getApplicationContext();
    }

    /**
     * 设置动画
     */
    public void setAddAnimation(boolean isAddAnimation) {
        this.isAddAnimation = isAddAnimation;
    }

    /**
     * 设置资源
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate installs content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            NotchUtil.hideBottomUIMenu(getWindow());
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Uses mActivity for resource and portrait screen-size setup rather than getContext(),
        // which returns the wrapper.
        ResourcesUtil.init(mActivity);
        PlatformUtils.setPortScreenSizeAndDesign(mActivity);
        // With both flags cleared, outside touches and the back key leave the dialog open.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        if (getContext() != null && getWindow() != null && isAddAnimation) {
            getWindow().setWindowAnimations(ResourcesUtil.getStyle(getContext(), "dl_sdk_core_dialog_alpha_anim"));
        }
        if (getWindow() != null && getWindow().getDecorView() != null) {
            // Only ACTION_DOWN closes the input method. Returning false keeps normal touch
            // handling.
            getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        PlatformUtils.closeInputMethod(BasePortDialog.this);
                    }
                    return false;
                }
            });
        }
    }


    protected String getTitle() {
        return "";
    }

    public void onClick(View v) {

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        NotchUtil.setAndroidP(getWindow());
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    //纵向设计图基于屏幕高度
    @Override
    public float getSizeInDp() {
        return Constants.DESIGN_HEIGHT;
    }

    private static Context adjustAutoSize(final Activity activity) {
        return new ContextWrapper(activity) {
            private Resources mResources;

            {
                Resources res = super.getResources();
                // Created once per wrapper and reused, so every lookup rescales the same object.
                mResources = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration());
            }

            @Override
            public Resources getResources() {
                // Screen size is refreshed before each conversion, so the height-based scale
                // follows the current portrait size on every lookup.
                PlatformUtils.setPortScreenSize(activity);
                AutoSizeCompat.autoConvertDensityBaseOnHeight(mResources, Constants.DESIGN_HEIGHT);
                return mResources;
            }

        };
    }
}
