// Stands in for the vendor's Douyin pay SDK class com.ss.android.dypay.core.DuplicateOrderRunnable: tells the
// user that a second launch of the same order was blocked.
package com.ss.android.dypay.core

import android.app.Activity
import android.widget.Toast

internal class DuplicateOrderRunnable(private val activity: Activity) : Runnable {
    override fun run() {
        Toast.makeText(activity, "重复订单，取消唤起", Toast.LENGTH_SHORT).show()
    }
}
