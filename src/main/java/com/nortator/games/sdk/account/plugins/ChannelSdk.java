/*
 * Holds one reflectively created channel implementation and forwards login, exit, application and
 * activity lifecycle calls to it. The implementation is loaded while the singleton is built. If
 * loading fails the field stays null and every forwarding method becomes a no-op, so host code can
 * call them unconditionally. Some calls also skip work on a null argument, and exit skips an
 * activity that is already finishing.
 */
package com.nortator.games.sdk.account.plugins;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.nortator.games.sdk.account.base.AbstractChannel;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.account.utils.AccLog;

public class ChannelSdk {

    /**
     * This initializer runs before the field is assigned, so getChannel() sees null and takes the
     * reflection path; being final, the field keeps that result for the singleton's lifetime.
     */
    private final AbstractChannel channel = getChannel();

    private ChannelSdk() {
        // Field initializers have already run when this check executes, so the channel is loaded
        // first; the check passes only for the holder's own construction, while INSTANCE is still
        // null.
        if (ChannelSdk.getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 ChannelSdk 对象!");
        }
    }

    public static ChannelSdk getInstance() {
        return ChannelSdk.SingleHolder.INSTANCE;
    }

    /**
     * When the field is null, this retries the reflective load on every call and returns a fresh,
     * uncached instance or null; the forwarding methods below use only the field, never this
     * method.
     */
    public AbstractChannel getChannel() {
        if (channel != null) {
            return channel;
        }
        try {
            // Class.newInstance needs an accessible no-argument constructor, and a class that does
            // not extend AbstractChannel fails the cast with ClassCastException, which is caught
            // and logged as a missing component.
            return (AbstractChannel) Class.forName("com.nortator.games.sdk.channel.ChannelImpl").newInstance();
        } catch (Exception e) {
            AccLog.e("Channel 组件不存在");
            return null;
        }
    }

    public void init(Activity activity) {
        if (channel != null && activity != null) {
            channel.initSdk(activity);
        }
    }

    /**
     * A null callback makes this a silent no-op, so the caller gets no result at all.
     */
    public void login(OnLoginCallback onLoginCallback) {
        if (channel != null && onLoginCallback != null) {
            channel.login(onLoginCallback);
        }
    }

    public void login(Activity activity, OnLoginCallback onLoginCallback) {
        if (channel != null && onLoginCallback != null) {
            channel.login(activity, onLoginCallback);
        }
    }

    public void exit(Activity activity) {
        if (channel != null && activity != null && !activity.isFinishing()) {
            channel.exit(activity);
        }
    }


    public void attachBaseContext(Context base) {
        if (channel != null && base != null) {
            channel.attachBaseContext(base);
        }
    }

    public void onAppCreate(Application application) {
        if (channel != null && application != null) {
            channel.onAppCreate(application);
        }
    }

    /**
     * From here on, the forwarding methods check only the channel and pass their arguments through
     * unchanged, nulls included.
     */
    public void onRestart() {
        if (channel != null) {
            channel.onRestart();
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        if (channel != null) {
            channel.onCreate(activity, savedInstanceState);
        }
    }

    public void onStart() {
        if (channel != null) {
            channel.onStart();
        }
    }



    public void onResume() {
        if (channel != null) {
            channel.onResume();
        }
    }

    public void onPause() {
        if (channel != null) {
            channel.onPause();
        }
    }

    public void onStop() {
        if (channel != null) {
            channel.onStop();
        }
    }

    public void onDestroy() {
        if (channel != null) {
            channel.onDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (channel != null) {
            channel.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (channel != null) {
            channel.onConfigurationChanged(newConfig);
        }
    }

    public void onNewIntent(Intent intent) {
        if (channel != null) {
            channel.onNewIntent(intent);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (channel != null) {
            channel.onSaveInstanceState(outState);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (channel != null) {
            channel.onRestoreInstanceState(savedInstanceState);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (channel != null) {
            channel.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * INSTANCE is created on the first getInstance() call, under the JVM's class-initialization
     * lock.
     */
    private static class SingleHolder {
        private static ChannelSdk INSTANCE = new ChannelSdk();
    }
}
