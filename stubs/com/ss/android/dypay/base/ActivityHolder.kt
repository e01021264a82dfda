// Stands in for the vendor's Douyin pay SDK class com.ss.android.dypay.base.ActivityHolder, which the SDK
// fragment lacks: the context handed to DyPay, kept weakly.
package com.ss.android.dypay.base

import android.content.Context
import java.lang.ref.WeakReference

object ActivityHolder {
    @JvmField
    var activity: WeakReference<Context>? = null
}
