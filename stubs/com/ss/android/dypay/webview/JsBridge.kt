// Stands in for the vendor's Douyin pay SDK class com.ss.android.dypay.webview.JsBridge: the object
// the H5 cashier page calls as DyPayJsBridge. A message {"method", "params", "callback_id"} runs the
// command of that name (webview/bridge) and its answer goes back through dispatchToJs; "pageReady"
// tells the screen that the page has shown.
package com.ss.android.dypay.webview

import android.app.Activity
import android.webkit.JavascriptInterface
import com.ss.android.dypay.webview.bridge.CloseHandler
import com.ss.android.dypay.webview.bridge.CloseWebPageHandler
import com.ss.android.dypay.webview.bridge.FullscreenHandler
import com.ss.android.dypay.webview.bridge.GetSettingsHandler
import com.ss.android.dypay.webview.bridge.InstalledCheckHandler
import com.ss.android.dypay.webview.bridge.NativeCloseHandler
import com.ss.android.dypay.webview.bridge.OpenMarketHandler
import com.ss.android.dypay.webview.bridge.OpenUrlHandler
import com.ss.android.dypay.webview.bridge.TitleBarHandler
import org.json.JSONObject

class JsBridge(private val activity: Activity, private val page: H5Callback) {

    private val handlers: Map<String, JsApiHandler> = mapOf(
        "close" to CloseHandler(),
        "closeWebPage" to CloseWebPageHandler(),
        "disableNativeClose" to NativeCloseHandler(),
        "setTitleBar" to TitleBarHandler(),
        "fullscreen" to FullscreenHandler(),
        "getSettings" to GetSettingsHandler(),
        "checkInstalled" to InstalledCheckHandler(),
        "openUrl" to OpenUrlHandler(),
        "openMarket" to OpenMarketHandler()
    )

    @JavascriptInterface
    fun callNative(message: String) {
        val json = try {
            JSONObject(message)
        } catch (e: Exception) {
            return
        }
        val method = json.optString("method")
        val responder = JsResponseCallback(page, json.optString("callback_id"))
        activity.runOnUiThread {
            if (method == "pageReady") {
                page.onPageReady()
                responder.success("success", 1, null)
            } else {
                handlers[method]?.handle(activity, json.optJSONObject("params") ?: JSONObject(), responder)
                    ?: responder.error("unknown method $method", 0, null)
            }
        }
    }
}
