/*
 * Holds what one polling loop shares: settings, attempt counter and a main-thread handler; cancel
 * raises the volatile flag and clears every callback pending on that handler.
 */
package com.ss.android.dypay.utils

import android.content.Context
import android.os.Handler
import android.os.Looper

class ActivityPoller(
    val context: Context,
    val ignorePackages: Set<String>,
    val maxAttempts: Int,
    val intervalMs: Long,
    val onResult: (ComponentCheckResult) -> Unit
) : Cancellable {

    val handler = Handler(Looper.getMainLooper())

    @Volatile
    var cancelled = false

    var attemptCount = 0

    override fun cancel() {
        cancelled = true
        handler.removeCallbacksAndMessages(null)
    }
}
