/*
 * Handles a page request to close the hosting activity. It replies success to the page first, then
 * finishes the activity with RESULT_OK and an Intent carrying the page's code and msg.
 */
package com.ss.android.dypay.webview.bridge

import android.app.Activity
import android.content.Intent
import com.ss.android.dypay.activity.presenter.CallbackResults
import com.ss.android.dypay.webview.JsApiHandler
import com.ss.android.dypay.webview.JsResponder
import org.json.JSONObject

class CloseHandler : JsApiHandler() {
    override fun handle(activity: Activity?, data: JSONObject, responder: JsResponder) {
        if (activity == null) {
            CallbackResults.error(responder, "context is null")
            return
        }
        CallbackResults.success(responder)
        // code defaults to 1 when it is absent or not a number, and msg defaults to an empty
        // string.
        val code = data.optInt("code", 1)
        val msg = data.optString("msg")
        with(Intent()) {
            putExtra("code", code)
            putExtra("msg", msg)
            activity.setResult(Activity.RESULT_OK, this)
            activity.finish()
        }
    }
}
