// Stands in for the vendor's Douyin pay SDK class com.ss.android.dypay.base.AppLogApi (the SDK's telemetry
// interface, which ToBAppLogImpl implements); called members only.
package com.ss.android.dypay.base

import android.content.Context
import org.json.JSONObject

interface AppLogApi {
    fun initMiniAppLog(context: Context?)
    fun onEventV3(eventName: String, params: JSONObject)
    fun flush()
}
