// Stands in for the vendor's Douyin pay SDK class com.ss.android.dypay.utils.AppLauncher: whether the SDK is
// opening another app, and the tag of the pay session.
package com.ss.android.dypay.utils

import android.content.Context

object AppLauncher {
    @JvmField
    var sessionTag = ""
    @JvmField
    var launching = false

    fun setLaunching(context: Context?, launching: Boolean) {
        this.launching = launching
    }
}
