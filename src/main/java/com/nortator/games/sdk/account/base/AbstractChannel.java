package com.nortator.games.sdk.account.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;

/**
 * Base of a channel SDK module (com.nortator.games.sdk.channel.ChannelImpl, loaded by name through
 * ChannelSdk). A channel implements its init, login and exit; the lifecycle hooks it needs are
 * overridden, the others do nothing.
 */
public abstract class AbstractChannel {

    public abstract void initSdk(Activity activity);

    /**
     * Both login forms are abstract, so every channel must implement each one, even if one only
     * forwards to the other.
     */
    public abstract void login(OnLoginCallback callback);

    public abstract void login(Activity activity, OnLoginCallback callback);

    public abstract void exit(Activity activity);

    /**
     * The hooks from here down do nothing by default. onRestart through onStop get no activity, so
     * a channel that needs it must keep the one from initSdk or onCreate.
     */
    public void attachBaseContext(Context base) {
    }

    public void onAppCreate(Application application) {
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onRestart() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
