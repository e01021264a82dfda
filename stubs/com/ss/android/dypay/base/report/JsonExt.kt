// Stands in for the vendor's Douyin pay SDK helper JSONObject.safePut (package
// com.ss.android.dypay.base.report), which the SDK fragment lacks: a put that drops JSON errors.
package com.ss.android.dypay.base.report

import org.json.JSONObject

fun JSONObject.safePut(key: String, value: Any?) {
    try {
        put(key, value)
    } catch (ignored: Exception) {
    }
}
