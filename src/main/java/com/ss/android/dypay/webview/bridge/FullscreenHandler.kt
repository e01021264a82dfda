/*
 * Reads the enable flag, which defaults to true, and posts a FullscreenRunnable to the activity's
 * UI thread; with no activity, the page gets an error instead.
 */
package com.ss.android.dypay.webview.bridge

import android.app.Activity
import com.ss.android.dypay.activity.presenter.CallbackResults
import com.ss.android.dypay.webview.JsApiHandler
import com.ss.android.dypay.webview.JsResponder
import org.json.JSONObject

class FullscreenHandler : JsApiHandler() {
    override fun handle(activity: Activity?, params: JSONObject, responder: JsResponder) {
        val enable = params.optBoolean("enable", true)
        activity?.runOnUiThread(FullscreenRunnable(enable, activity, responder))?: CallbackResults.error(responder, "context is null")
    }
}
