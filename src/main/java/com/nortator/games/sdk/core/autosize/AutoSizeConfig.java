/*
 * Captures the screen size and system density once from the Application, then follows the activity
 * lifecycle to remember the latest created or resumed activity. AutoSize.checkInit and
 * AutoSizeCompat read the values stored here, so init must run before any adaptation. The width
 * and height can be replaced afterwards through the setters.
 */
package com.nortator.games.sdk.core.autosize;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.lang.ref.WeakReference;

/**
 * 屏幕适配配置：初始 density、屏幕尺寸，并通过 Activity 生命周期记录当前栈顶页面。
 */
public class AutoSizeConfig {

    /**
     * The value -1 marks the config as not initialised; AutoSize.checkInit requires a value above
     * zero.
     */
    private float mInitDensity = -1;
    private float mInitScaledDensity;
    private int mScreenWidth;
    private int mScreenHeight;
    private onAdaptListener mOnAdaptListener;
    private final ExternalAdaptManager mExternalAdaptManager = new ExternalAdaptManager();
    /**
     * A weak reference lets a finished activity be garbage-collected even while it is still
     * recorded here.
     */
    private WeakReference<Activity> mTopActivity;
    private String mTopActivityName = "";
    private Application mApplication;

    private static class Holder {
        private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();
    }

    public static AutoSizeConfig getInstance() {
        return Holder.INSTANCE;
    }

    private AutoSizeConfig() {
    }

    public void init(final Application application) {
        // Ignoring the same Application a second time keeps a single lifecycle listener and keeps
        // the values captured first.
        if (application == null || application == mApplication) {
            return;
        }
        mApplication = application;
        // These values are read only once: if a conversion had already rewritten these same
        // metrics, the adapted values would be kept as the initial ones.
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        mInitDensity = metrics.density;
        mInitScaledDensity = metrics.scaledDensity;
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                setTopActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                setTopActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed activity is the one recorded, so destroying a
                // background activity keeps the current top one.
                if (getTopActivity() == activity) {
                    mTopActivity = null;
                }
            }
        });
    }

    private void setTopActivity(Activity activity) {
        mTopActivity = new WeakReference<>(activity);
        mTopActivityName = activity.getClass().getName();
    }

    /**
     * @return 当前栈顶 Activity，没有时为 null
     */
    public Activity getTopActivity() {
        // Returns null both before any activity has been recorded and after the recorded one has
        // been garbage-collected.
        return mTopActivity == null ? null : mTopActivity.get();
    }

    /**
     * @return 生命周期中最后一个到达前台的 Activity 类名（页面销毁后仍保留）
     */
    public String getTopActivityFromLifecycle() {
        return mTopActivityName;
    }

    public float getInitDensity() {
        return mInitDensity;
    }

    public float getInitScaledDensity() {
        return mInitScaledDensity;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        // Overrides the width captured in init; width-based conversions read this value each time
        // they run.
        mScreenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        mScreenHeight = screenHeight;
    }

    public onAdaptListener getOnAdaptListener() {
        return mOnAdaptListener;
    }

    public ExternalAdaptManager getExternalAdaptManager() {
        return mExternalAdaptManager;
    }
}
