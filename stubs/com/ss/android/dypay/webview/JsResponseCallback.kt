// Stands in for the vendor's Douyin pay SDK class com.ss.android.dypay.webview.JsResponseCallback:
// sends a command's answer to the H5 cashier page under the call's callback_id.
package com.ss.android.dypay.webview

import org.json.JSONObject

open class JsResponseCallback(private val page: H5Callback, private val callbackId: String) : JsResponder {
    override fun success(msg: String, code: Int, data: JSONObject?) = send(msg, code, data)

    override fun error(msg: String, code: Int, data: JSONObject?) = send(msg, code, data)

    private fun send(msg: String, code: Int, data: JSONObject?) {
        page.dispatchToJs(JSONObject().put("callback_id", callbackId).put("code", code).put("msg", msg)
            .put("data", data ?: JSONObject()).toString())
    }
}
