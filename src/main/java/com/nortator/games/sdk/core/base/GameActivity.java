/*
 * Game-side base activity that forwards each lifecycle, result, configuration, intent, state and
 * permission callback to DLCore.lifecycle(). Only onCreate passes this activity along with the
 * call. Every callback invokes super first and then notifies the SDK, except onDestroy, which
 * notifies the SDK before the framework's own destroy handling.
 */
package com.nortator.games.sdk.core.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.nortator.games.sdk.core.DLCore;

/**
 * 游戏基类Activity
 */
public class GameActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The only forward that hands over this activity; the later forwarded calls carry no
        // activity reference.
        DLCore.lifecycle().onCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DLCore.lifecycle().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DLCore.lifecycle().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DLCore.lifecycle().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DLCore.lifecycle().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        DLCore.lifecycle().onStop();
    }

    @Override
    protected void onDestroy() {
        // Reversed order: SDK teardown runs before super.onDestroy().
        DLCore.lifecycle().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DLCore.lifecycle().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DLCore.lifecycle().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DLCore.lifecycle().onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DLCore.lifecycle().onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        DLCore.lifecycle().onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Request code, permissions and results are passed to the SDK unchanged after the framework
     * has handled them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DLCore.lifecycle().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Plain pass-through: unlike the SDK base activities, no autosize density conversion is
     * applied here.
     */
    @Override
    public Resources getResources() {
        return super.getResources();
    }
}
