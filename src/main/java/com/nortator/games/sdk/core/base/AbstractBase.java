/*
 * Implements the TemplateInterface entry points by storing the Application or Activity and then
 * calling a no-argument abstract hook, so subclasses read them through the getters. A main-looper
 * Handler is created on first use and shared by every subclass.
 */
package com.nortator.games.sdk.core.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.nortator.games.sdk.core.interfaces.TemplateInterface;

/**
 * 接口基类
 */
public abstract class AbstractBase implements TemplateInterface {
    protected static Handler mHandler;
    private Activity mActivity;
    private Application mApplication;

    @Override
    public void onAppCreate(Application application) {
        // Stored before the hook runs, so getApplication() already returns it inside
        // onAppCreate().
        this.mApplication = application;
        onAppCreate();
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Stored first, so getActivity() is usable inside onCreate(Bundle).
        this.mActivity = activity;
        onCreate(savedInstanceState);
    }

    @Override
    public void attachBaseContext(Context base) {

    }

    protected abstract void onAppCreate();

    protected abstract void onCreate(Bundle savedInstanceState);

    protected Application getApplication() {
        return mApplication;
    }

    protected Activity getActivity() {
        return mActivity;
    }


    /**
     * The field is static, so the one Handler created here is shared by all subclasses, and
     * anything posted to it runs on the main thread.
     */
    protected static Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }
}
