package com.ss.android.dypay.webview.bridge

import android.app.Activity
import com.ss.android.dypay.activity.presenter.CallbackResults
import com.ss.android.dypay.webview.JsApiHandler
import com.ss.android.dypay.webview.JsResponder
import org.json.JSONObject

class FullscreenHandler : JsApiHandler() {
    override fun handle(activity: Activity?, params: JSONObject, callbackId: JsResponder) {
        val enable = params.optBoolean("enable", true)
        activity?.runOnUiThread(FullscreenRunnable(enable, activity, callbackId))?: CallbackResults.error(callbackId, "context is null")
    }
}
