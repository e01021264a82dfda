/*
 * Receives an activity result from OpenAppResultFragment together with a context for handling it.
 */
package com.bytedance.dlsdk.open.douyin.impl.openapp.startapp;

import android.content.Context;
import android.content.Intent;

public interface OpenAppResultCallback {

    void onResult(Context context, int requestCode, int resultCode, Intent resultIntent);
}
