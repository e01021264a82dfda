// Stands in for the vendor's Douyin pay SDK class com.ss.android.dypay.webview.JsApiHandler: one
// command of the H5 cashier page (webview/bridge/*Handler).
package com.ss.android.dypay.webview

import android.app.Activity
import org.json.JSONObject

abstract class JsApiHandler {
    abstract fun handle(activity: Activity?, params: JSONObject, responder: JsResponder)
}
