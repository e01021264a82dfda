// Stands in for the vendor's Douyin pay SDK class com.ss.android.dypay.api.IDyPayEventCallback: the host's
// listener for the SDK's events (DyPay.setDyPayCallback).
package com.ss.android.dypay.api

import org.json.JSONObject

interface IDyPayEventCallback {
    fun onEvent(eventName: String, params: JSONObject)
}
