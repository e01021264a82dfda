// Stands in for the vendor's Douyin pay SDK class com.ss.android.dypay.base.PayOrder: one pay launch, with
// the fields that CashierLauncher sets and EventReporter reads.
package com.ss.android.dypay.base

class PayOrder(
    val clientSessionId: String,
    val merchantId: String,
    val appId: String,
    val cjSource: String,
    val createTime: Long,
    val bizParams: MutableMap<String, String>?,
    val extraParams: MutableMap<String, Any>?
) {
    val clientBaseTime: Long get() = createTime

    companion object {
        @JvmField
        var current: PayOrder? = null
    }
}
