// Stands in for the vendor's Douyin pay SDK class com.ss.android.dypay.webview.JsBridge: the object
// the H5 cashier page calls as DyPayJsBridge. It takes the page's messages ({"method", "params"})
// for the screen's own state (page ready, title bar, back key) and closes the page with a result
// code, as the SDK's close command does; other methods are not rebuilt.
package com.ss.android.dypay.webview

import android.app.Activity
import android.content.Intent
import android.webkit.JavascriptInterface
import org.json.JSONObject

class JsBridge(private val activity: Activity, private val callback: H5Callback) {

    @JavascriptInterface
    fun sendMessageToNative(message: String) {
        val json = try {
            JSONObject(message)
        } catch (e: Exception) {
            return
        }
        val params = json.optJSONObject("params") ?: JSONObject()
        when (json.optString("method")) {
            "pageReady" -> callback.onPageReady()
            "setTitleBar" -> callback.setTitleBarVisible(params.optInt("visible", 1) == 1)
            "disableBack" -> callback.setBackDisabled(params.optInt("disable", 1) == 1)
            "close" -> activity.runOnUiThread {
                activity.setResult(Activity.RESULT_OK, Intent().putExtra("code", params.optInt("code", 1))
                    .putExtra("msg", params.optString("msg")).putExtra("extra", params.optString("extra")))
                activity.finish()
            }
        }
    }
}
