/*
 * Base dialog for SDK screens that scales its layout apart from the host activity. Each
 * constructor wraps the activity in a ContextWrapper that holds its own Resources object, and the
 * wrapper recomputes density on every getResources call: width-based against DESIGN_HEIGHT in
 * portrait or against DESIGN_WIDTH in landscape. onCreate builds a full-screen, non-cancelable
 * window with an optional fade animation and closes the keyboard on each touch-down. Subclasses
 * handle clicks by overriding onClick, which is reached through customClick.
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
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.CustomClickListener;
import com.nortator.games.sdk.core.utils.NotchUtil;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * Dialog 基类
 */
public class BaseDialog extends Dialog implements CustomAdapt {
    protected Activity mActivity;
    protected Context mContext;
    /**
     * Read only in onCreate, so setAddAnimation must be called before the dialog is first created
     * or shown to have any effect.
     */
    private boolean isAddAnimation = true;

    /**
     * Views given this listener forward their clicks to onClick(View), which subclasses override.
     */
    protected CustomClickListener customClick = new CustomClickListener() {
        @Override
        protected void onViewClick(View v) {
            BaseDialog.this.onClick(v);
        }
    };

    public BaseDialog(Activity activity) {
        // adjustAutoSize runs inside the super call, so the dialog's context and inflater get the
        // scaled Resources. mActivity is assigned only afterwards, so it is still null while the
        // super constructor runs.
        super(adjustAutoSize(activity), ResourcesUtil.getStyle(activity, "dl_sdk_core_dialog_style"));
        this.mActivity = activity;
        this.mContext = activity.getApplicationContext();
    }

    public BaseDialog(Activity activity, int themeResId) {
        super(adjustAutoSize(activity), themeResId);
        this.mActivity = activity;
        this.mContext = activity.getApplicationContext();
    }

    protected BaseDialog(Activity activity, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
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
        // Features must be requested before the content is installed, so this precedes
        // super.onCreate.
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
        // Resource lookup and screen-size setup use mActivity, not the wrapped dialog context.
        ResourcesUtil.init(mActivity);
        PlatformUtils.setScreenSizeAndDesign(mActivity);
        // Neither an outside touch nor the back key closes the dialog, so it has to be dismissed
        // from code.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        if (getContext() != null && getWindow() != null && isAddAnimation) {
            getWindow().setWindowAnimations(ResourcesUtil.getStyle(getContext(), "dl_sdk_core_dialog_alpha_anim"));
        }
        if (getWindow() != null && getWindow().getDecorView() != null) {
            // Returns false so the touch still goes through normal dispatch. Only ACTION_DOWN
            // hides the soft keyboard.
            getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        PlatformUtils.closeInputMethod(BaseDialog.this);
                    }
                    return false;
                }
            });
        }
    }


    public void onClick(View v) {

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        NotchUtil.setAndroidP(getWindow());
    }

    protected String getTitle() {
        return "";
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    //横向设计图基于屏幕宽度，纵向高度
    @Override
    public float getSizeInDp() {
        return PlatformSdk.config().isVertical() ? Constants.DESIGN_HEIGHT : Constants.DESIGN_WIDTH;
    }

    private static Context adjustAutoSize(final Activity activity) {
        return new ContextWrapper(activity) {
            private Resources mResources;

            {
                Resources res = super.getResources();
                // Built once per wrapper from the activity's assets, metrics and configuration,
                // and then reused by every getResources call below.
                mResources = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration());
            }

            @Override
            public Resources getResources() {
                // Runs on every resource lookup: the screen size is refreshed first, then density
                // is rescaled by width against DESIGN_HEIGHT in portrait or DESIGN_WIDTH in
                // landscape, which mirrors getSizeInDp.
                PlatformUtils.setScreenSize(activity);
                if (PlatformSdk.config().isVertical()) {
                    AutoSizeCompat.autoConvertDensityBaseOnWidth(mResources, Constants.DESIGN_HEIGHT);
                } else {
                    AutoSizeCompat.autoConvertDensityBaseOnWidth(mResources, Constants.DESIGN_WIDTH);
                }
                return mResources;
            }

        };
    }
}
