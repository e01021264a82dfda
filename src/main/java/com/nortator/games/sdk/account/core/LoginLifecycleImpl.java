/*
 * Relays host activity lifecycle callbacks to the channel SDK and, for account work, to the
 * account page handler, the AceTp plugin and Account. It keeps only a weak reference to the
 * activity given to onCreate, so orientation and screen-size work runs only after onCreate and
 * while that activity is still alive. A shared main-looper Handler delays delivery of activity
 * results to Account, and a new intent may start an automatic channel login through shared
 * AccConfig state.
 */
package com.nortator.games.sdk.account.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.nortator.games.sdk.account.code.LoginType;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.plugins.AceTp;
import com.nortator.games.sdk.account.plugins.ChannelSdk;
import com.nortator.games.sdk.account.ui.AccountPageHandler;
import com.nortator.games.sdk.account.utils.AccDataReport;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.commonutils.manager.SyncObserver;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.SdkLifecycle;
import com.nortator.games.sdk.core.plugins.launcher.LauncherPlugin;
import com.nortator.games.sdk.core.plugins.oaid.ChannelPlugin;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.lang.ref.WeakReference;

public class LoginLifecycleImpl implements SdkLifecycle {
    /**
     * Static, so every instance shares one Handler bound to the main thread.
     */
    private static Handler mHandler;

    /**
     * Weak so this listener does not keep the activity alive; it stays null until onCreate runs,
     * and every access checks it.
     */
    private WeakReference<Activity> mActivity;

    /**
     * Creates the Handler on first use; later calls return the same instance.
     */
    protected static Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        mActivity = new WeakReference<>(activity);
        //在此处调用渠道SDK的onCreate()方法
        ChannelSdk.getInstance().onCreate(activity, savedInstanceState);
        // The account page handler is set up here and torn down in onDestroy, tying it to the
        // activity's life.
        AccountPageHandler.getInstance().onCreate();
        AccLog.d("LoginLifecycleImpl onCreate()");
    }

    @Override
    public void onStart() {
        AccLog.d("LoginLifecycleImpl onStart()");
        //在此处调用渠道SDK的onStart()方法
        ChannelSdk.getInstance().onStart();
    }

    @Override
    public void onRestart() {
        AccLog.d("LoginLifecycleImpl onRestart()");
        //在此处调用渠道SDK的onRestart()方法
        ChannelSdk.getInstance().onRestart();
    }

    @Override
    public void onResume() {
        AccLog.d("LoginLifecycleImpl onResume()");
        ChannelSdk.getInstance().onResume();
        // AceTp is called alongside the channel SDK only on resume and pause.
        AceTp.getInstance().onResume();
    }

    @Override
    public void onPause() {
        AccLog.d("LoginLifecycleImpl onPause()");
        ChannelSdk.getInstance().onPause();
        AceTp.getInstance().onPause();
    }

    @Override
    public void onStop() {
        AccLog.d("LoginLifecycleImpl onStop()");
        //在此处调用渠道SDK的onStop()方法
        ChannelSdk.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        AccLog.d("LoginLifecycleImpl onDestroy()");
        //在此处调用渠道SDK的onDestroy()方法
        ChannelSdk.getInstance().onDestroy();
        AccountPageHandler.getInstance().onDestroy();

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        AccLog.dd("onActivityResult() -> Start");
        if (mActivity != null && mActivity.get() != null) {
            // On API level 26 the requested orientation is left unchanged; on every other level it
            // is reset to sensor portrait or sensor landscape, depending on whether the platform
            // config is vertical.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                if (PlatformSdk.config().isVertical()) {
                    mActivity.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                } else {
                    mActivity.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            }
            // Recompute the screen size after the possible orientation change.
            PlatformUtils.setScreenSize(mActivity.get());
        }
        // Account gets the result 300 ms later through the main-thread Handler, while the channel
        // SDK below is called at once, so the channel SDK handles it first when this runs on the
        // main thread.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Account.getInstance().onActivityResult(requestCode, resultCode, intent);
            }
        }, 300);
        //在此处调用渠道SDK的onActivityResult()方法
        ChannelSdk.getInstance().onActivityResult(requestCode, resultCode, intent);
        AccLog.d("onActivityResult() -> Complete");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AccLog.d("LoginLifecycleImpl onConfigurationChanged:" + newConfig);
        // Unlike onActivityResult, this updates both size and design values and leaves orientation
        // alone.
        if (mActivity != null && mActivity.get() != null) PlatformUtils.setScreenSizeAndDesign(mActivity.get());
        //在此处调用渠道SDK的onConfigurationChanged()方法
        ChannelSdk.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onNewIntent(Intent intent) {
        AccLog.d("LoginLifecycleImpl onNewIntent() intent:" + intent);
        //在此处调用渠道SDK的onNewIntent()方法
        ChannelSdk.getInstance().onNewIntent(intent);
        if (mActivity != null && mActivity.get() != null) {
            Intent launcherIntent = LauncherPlugin.getInstance().getLauncherIntent();
            // Auto-login starts only when the user is not logged in, the ChannelPlugin lookup
            // returns a plugin, and the launcher intent carries data; for example, a logged-out
            // user arriving with a data URI while that plugin is installed triggers it.
            if (!PlatformUtils.isLogin(mActivity.get())
                    && ChannelPlugin.getHonor() != null
                    && launcherIntent != null
                    && launcherIntent.getData() != null) {
                AccLog.d("LoginLifecycleImpl onNewIntent() launcherIntent.getData():" + launcherIntent.getData());
                AccDataReport.sharedInstance().i("荣耀碰一碰热启动","LoginLifecycleImpl onNewIntent() launcherIntent.getData():" + launcherIntent.getData());
                // The shared config is set before the UI update and channel login below, so both
                // run with these values.
                AccConfig.nowLoginType = LoginType.CUSTOMIZED;
                AccConfig.channelAutoLogin = true;
                SyncObserver.getInstance().onSyncUpdate(SyncObserver.TYPE_SHOW_AUTO_LOGIN, true, SyncObserver.PAGE_ACCOUNT_LOGIN_FRAGMENT);
                // The channel login result is delivered to Account.loginCallback.
                ChannelSdk.getInstance().login(mActivity.get(), Account.loginCallback);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //在此处调用渠道SDK的onSaveInstanceState()方法
        ChannelSdk.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        //在此处调用渠道SDK的onRestoreInstanceState()方法
        ChannelSdk.getInstance().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go only to the channel SDK, not to Account.
        ChannelSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
