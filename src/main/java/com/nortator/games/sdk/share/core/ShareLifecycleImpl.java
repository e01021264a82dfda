/*
 * Ties the share module to the game activity's lifecycle. onCreate passes the new activity to
 * DLShare's shareInit, and onDestroy releases ChangLianShare's singleton. Every other callback
 * does nothing.
 */
package com.nortator.games.sdk.share.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.nortator.games.sdk.core.interfaces.SdkLifecycle;
import com.nortator.games.sdk.share.core.share.ChangLianShare;
import com.nortator.games.sdk.share.core.utils.ShareLog;

/**
 * Share module's observer of the game activity's lifecycle (registered by DLShare.onAppCreate):
 * the platforms are set up when the game activity is created, and released when it is destroyed.
 */
public class ShareLifecycleImpl implements SdkLifecycle {

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        ShareLog.d("ShareLifecycleImpl onCreate()");
        // Each activity creation runs shareInit again, with the activity just created.
        DLShare.sharedInstance().shareInit(activity);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        ShareLog.d("ShareLifecycleImpl onDestroy()");
        // Only ChangLianShare is released here. The other callbacks are empty, so pause, resume,
        // activity results and permission answers reach no share platform.
        ChangLianShare.getInstance().onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent newIntent) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
