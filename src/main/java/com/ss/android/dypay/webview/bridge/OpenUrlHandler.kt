package com.ss.android.dypay.webview.bridge

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.ss.android.dypay.activity.presenter.CallbackResults
import com.ss.android.dypay.utils.AppLauncher
import com.ss.android.dypay.utils.DeviceUtils
import com.ss.android.dypay.webview.JsApiHandler
import com.ss.android.dypay.webview.JsResponder
import org.json.JSONObject

class OpenUrlHandler : JsApiHandler() {
    override fun handle(activity: Activity?, params: JSONObject, responder: JsResponder) {
        if (activity == null) {
            CallbackResults.error(responder, "context is null")
            return
        }
        var url = params.optString("url")
        // This is the same one-time MIUI probe as in OpenMarketHandler, and it shares the cached
        // flags in DeviceUtils, so whichever handler runs first does the check.
        if (!DeviceUtils.miuiChecked) {
            try {
                DeviceUtils.isMiui = Class.forName("miui.os.Build").name.isNotEmpty()
            } catch (ignored: Exception) {
            }
            DeviceUtils.miuiChecked = true
        }
        if (DeviceUtils.isMiui && url.startsWith("market://details")) {
            val customUrl = AppLauncher.marketUrl
            if (customUrl.isEmpty()) {
                AppLauncher.openMarket(activity, true)
                return
            }
            url = customUrl
        }
        openUrl(activity, url, responder)
    }

    /**
     * Success is reported only after startActivity returns. Any exception, such as having no
     * activity that can handle the intent, is sent back to the page as its stack trace text.
     */
    fun openUrl(activity: Activity, url: String, responder: JsResponder) {
        try {
            with(Intent()) {
                data = Uri.parse(url)
                action = Intent.ACTION_VIEW
                activity.startActivity(this)
                CallbackResults.success(responder)
            }
        } catch (ex: Exception) {
            CallbackResults.error(responder, Log.getStackTraceString(ex))
        }
    }
}
