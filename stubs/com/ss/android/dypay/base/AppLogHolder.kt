// Stands in for the vendor's Douyin pay SDK class com.ss.android.dypay.base.AppLogHolder: the telemetry
// instance that DyPay loads by reflection (none while ToBAppLogImpl stays out, README).
package com.ss.android.dypay.base

object AppLogHolder {
    @JvmField
    var appLogApi: AppLogApi? = null
}
