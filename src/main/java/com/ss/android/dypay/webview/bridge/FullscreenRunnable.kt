/*
 * Runs on the UI thread to toggle the window's FLAG_SECURE. When enable is true the flag is
 * cleared, allowing screenshots and screen recording, and when it is false the flag is set.
 * Success is reported in either case, even when the window is null.
 */
package com.ss.android.dypay.webview.bridge

import android.app.Activity
import android.view.WindowManager
import com.ss.android.dypay.activity.presenter.CallbackResults
import com.ss.android.dypay.webview.JsResponder

class FullscreenRunnable(
        private val enable: Boolean,
        private val activity: Activity, private val responder: JsResponder) : Runnable{

    override fun run() {
        if (enable) {
            activity.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            activity.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        CallbackResults.success(responder)
    }
}
