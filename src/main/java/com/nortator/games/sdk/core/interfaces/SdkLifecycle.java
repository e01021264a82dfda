/*
 * Declares hooks that mirror the host Activity's lifecycle callbacks one for one. Only onCreate
 * receives the Activity itself, so an implementation that needs it in later hooks must keep the
 * reference from that call.
 */
package com.nortator.games.sdk.core.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * SDK的生命周期回调 和 {@link Activity}相同周期
 */
public interface SdkLifecycle {

    void onCreate(Activity activity, Bundle bundle);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    /**
     * Receives the request and result codes the host Activity got, so an implementation can match
     * them against codes it used.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent newIntent);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration newConfig);
}
