/*
 * Lets the page close its activity, but only when that activity implements H5Callback; otherwise
 * the page receives an error with code 0.
 */
package com.ss.android.dypay.webview.bridge

import android.app.Activity
import com.ss.android.dypay.activity.presenter.CallbackResults
import com.ss.android.dypay.webview.H5Callback
import com.ss.android.dypay.webview.JsApiHandler
import com.ss.android.dypay.webview.JsResponder
import com.ss.android.dypay.webview.JsResponseCallback
import org.json.JSONObject

class CloseWebPageHandler : JsApiHandler() {
    override fun handle(activity: Activity?, params: JSONObject, responder: JsResponder) {
        if (activity == null) {
            CallbackResults.error(responder, "context is null")
            return
        }
        if (activity is H5Callback) {
            // The activity is finished before the reply, so success is sent while the activity is
            // already finishing.
            activity.finish()
            CallbackResults.success(responder)
            return
        }
        (responder as JsResponseCallback).error("can not handle", 0, null)
    }
}
