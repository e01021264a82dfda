/*
 * Declares hooks across both the Application and the Activity lifecycle. attachBaseContext takes
 * the base Context, onAppCreate takes the Application and onCreate takes the Activity. The
 * remaining methods mirror Activity callbacks with no Activity argument, so an implementation must
 * keep whatever it needs from those first three calls.
 */
package com.nortator.games.sdk.core.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface TemplateInterface {

    void attachBaseContext(Context context);

    void onAppCreate(Application application);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onNewIntent(Intent intent);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
