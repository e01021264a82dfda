/*
 * Lets the page turn the activity's native back handling on or off through
 * H5Callback.setBackDisabled, keyed by the disableNativeClose parameter.
 */
package com.ss.android.dypay.webview.bridge

import android.app.Activity
import com.ss.android.dypay.activity.presenter.CallbackResults
import com.ss.android.dypay.webview.H5Callback
import com.ss.android.dypay.webview.JsApiHandler
import com.ss.android.dypay.webview.JsResponder
import com.ss.android.dypay.webview.JsResponseCallback
import org.json.JSONObject

class NativeCloseHandler : JsApiHandler() {
    override fun handle(activity: Activity?, params: JSONObject, responder: JsResponder) {
        if (activity == null) {
            CallbackResults.error(responder, "context is null")
            return
        }
        // Acts only when the key is present. A value that cannot be read as a boolean is treated
        // as false, which leaves back enabled.
        if (params.has("disableNativeClose")) {
            val disable = params.optBoolean("disableNativeClose")
            if (activity is H5Callback) {
                activity.setBackDisabled(disable)
                (responder as JsResponseCallback).success("success", 1, null)
            } else {
                (responder as JsResponseCallback).error("can not handle", 0, null)
            }
        }
        CallbackResults.success(responder)
    }
}
