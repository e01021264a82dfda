// Stands in for the vendor's Douyin pay SDK class com.ss.android.dypay.base.DeviceIdProvider: the outer device
// id, made once per process as the creation millis followed by a random UUID (callers read its
// first 13 characters as the init time).
package com.ss.android.dypay.base

import java.util.UUID

object DeviceIdProvider {
    private var deviceId: String? = null

    @Synchronized
    fun getDeviceId(): String {
        return deviceId ?: (System.currentTimeMillis().toString() + UUID.randomUUID().toString().replace("-", "")).also {
            deviceId = it
        }
    }
}
