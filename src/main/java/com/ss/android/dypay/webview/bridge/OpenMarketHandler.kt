package com.ss.android.dypay.webview.bridge

import android.app.Activity
import com.ss.android.dypay.activity.presenter.CallbackResults
import com.ss.android.dypay.utils.AppLauncher
import com.ss.android.dypay.utils.DeviceUtils
import com.ss.android.dypay.webview.JsApiHandler
import com.ss.android.dypay.webview.JsResponder
import org.json.JSONObject

class OpenMarketHandler : JsApiHandler() {
    override fun handle(activity: Activity?, params: JSONObject, responder: JsResponder) {
        if (activity == null) {
            CallbackResults.error(responder, "context is null")
            return
        }
        val appLauncher = AppLauncher
        var success = false
        // MIUI detection runs once and is cached in DeviceUtils. The device counts as MIUI only if
        // the miui.os.Build class can be loaded.
        if (!DeviceUtils.miuiChecked) {
            try {
                DeviceUtils.isMiui = Class.forName("miui.os.Build").name.isNotEmpty()
            } catch (ignored: Exception) {
            }
            DeviceUtils.miuiChecked = true
        }
        if (DeviceUtils.isMiui) {
            val customUrl = AppLauncher.marketUrl
            if (customUrl.isEmpty()) {
                appLauncher.openMarket(activity, true)
            } else {
                success = appLauncher.launch(activity, customUrl)
            }
        } else {
            val url = "market://details?id=com.ss.android.ugc.aweme"
            success = appLauncher.launch(activity, url)
        }
        if (success) {
            CallbackResults.success(responder)
        } else {
            CallbackResults.error(responder, "open app market failed")
        }
    }
}
