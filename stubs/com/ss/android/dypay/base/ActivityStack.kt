// Stands in for the vendor's Douyin pay SDK class com.ss.android.dypay.base.ActivityStack: the SDK's own
// activities that are alive (BaseActivity2 adds and removes them).
package com.ss.android.dypay.base

import android.app.Activity

object ActivityStack {
    @JvmField
    val activities: MutableList<Activity> = mutableListOf()
}
