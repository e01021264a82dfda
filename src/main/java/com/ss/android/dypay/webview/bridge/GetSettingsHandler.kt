/*
 * Returns the cached configuration for the page's merchant_id and app_id pair as a JSON object;
 * missing keys are looked up as empty strings.
 */
package com.ss.android.dypay.webview.bridge

import android.app.Activity
import com.ss.android.dypay.activity.presenter.CallbackResults
import com.ss.android.dypay.base.settings.ConfigManager
import com.ss.android.dypay.webview.JsApiHandler
import com.ss.android.dypay.webview.JsResponder
import com.ss.android.dypay.webview.JsResponseCallback
import org.json.JSONObject

class GetSettingsHandler : JsApiHandler() {
    override fun handle(activity: Activity?, params: JSONObject, responder: JsResponder) {
        val appId = params.optString("app_id")
        val merchantId = params.optString("merchant_id")
        val conf = ConfigManager.getCachedConfigInfo(merchantId, appId)
        try {
            // An empty cache still counts as success, with code 0 and a message instead of data. A
            // cached string that is not valid JSON lands in the catch and is reported as an error.
            if (conf.isNotEmpty()) {
                CallbackResults.success(responder, data = JSONObject(conf))
            } else {
                (responder as JsResponseCallback).success("settings is empty", 0, null)
            }
        } catch (e: Exception) {
            (responder as JsResponseCallback).error("data parse error", 0, null)
        }

    }
}
