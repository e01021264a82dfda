// Stands in for the vendor's Douyin pay SDK interface com.ss.android.dypay.webview.JsResponder: the
// answer to one call of the H5 cashier page (JsResponseCallback sends it back to the page).
package com.ss.android.dypay.webview

import org.json.JSONObject

interface JsResponder {
    fun success(msg: String, code: Int, data: JSONObject?)
    fun error(msg: String, code: Int, data: JSONObject?)
}
