// Stands in for the vendor's Douyin pay SDK class com.ss.android.dypay.utils.DyActivityResultMonitor: an
// Instrumentation monitor that tells the presenter (code 0) when the entrance screen starts an activity,
// without blocking the start.
package com.ss.android.dypay.utils

import android.app.Instrumentation
import android.content.Intent

class DyActivityResultMonitor(val onStart: (Int) -> Unit) : Instrumentation.ActivityMonitor() {
    override fun onStartActivity(intent: Intent): Instrumentation.ActivityResult? {
        onStart(0)
        return null
    }
}
