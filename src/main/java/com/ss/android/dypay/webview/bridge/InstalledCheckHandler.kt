/*
 * Checks whether a target app is installed. When it is, the page gets success and the activity
 * finishes with RESULT_OK and code 101; otherwise the page gets a success reply with code 2 and
 * the activity stays open.
 */
package com.ss.android.dypay.webview.bridge

import android.app.Activity
import android.content.Intent
import com.ss.android.dypay.activity.presenter.CallbackResults
import com.ss.android.dypay.utils.AppInstallChecker
import com.ss.android.dypay.webview.JsApiHandler
import com.ss.android.dypay.webview.JsResponder
import org.json.JSONObject

class InstalledCheckHandler : JsApiHandler() {
    override fun handle(activity: Activity?, params: JSONObject, responder: JsResponder) {
        if (activity == null) {
            CallbackResults.error(responder, "context is null")
            return
        }
        val ret = AppInstallChecker.check(activity, "123")
        // Any status other than UNAVAILABLE counts as installed.
        if (ret != AppInstallChecker.AppInstallStatus.UNAVAILABLE) {
            CallbackResults.success(responder)
            val intent = Intent()
            intent.putExtra("code", 101)
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        } else {
            CallbackResults.success(responder, "dou yin not installed", 2)
        }

    }

}
