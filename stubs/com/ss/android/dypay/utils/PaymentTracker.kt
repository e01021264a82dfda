// Stands in for the vendor's Douyin pay SDK class com.ss.android.dypay.utils.PaymentTracker: the state of the
// route to the Douyin app (calling, its callbacks, the result) with a heartbeat of ticks (Countdown), each
// reported as an event of the current order.
package com.ss.android.dypay.utils

import android.os.Bundle
import com.ss.android.dypay.base.report.EventReporter
import com.ss.android.dypay.base.settings.SdkConfig
import org.json.JSONObject

class PaymentTracker(config: SdkConfig?) {
    var state = "INIT"
    @JvmField
    var tickCount = 0
    var timer: Countdown? = null
    val intervalMillis: Long = config?.settings?.heartBeatInterval?.toLongOrNull() ?: 1000L
    val timeoutMillis: Long = config?.settings?.heartBeatDuration?.toLongOrNull() ?: 10000L

    fun onRouteCallback(code: Int, bundle: Bundle?) {
        report(this, "route_callback_$code", tickCount, null)
    }

    /** The route ended at [stage]: the heartbeat stops. */
    fun reportStage(stage: String, extra: JSONObject?) {
        timer?.cancel()
        timer = null
        state = stage
        report(this, stage, tickCount, extra)
    }

    companion object {
        fun report(tracker: PaymentTracker, tag: String, tick: Int, extra: JSONObject?) {
            val params = extra ?: JSONObject()
            params.put("state", tracker.state).put("tag", tag).put("tick", tick)
            EventReporter.reportEventDefault("out_wallet_rd_route_state", params)
        }

        /** A heartbeat tick (the Kotlin default-arguments form that Countdown calls). */
        @JvmStatic
        fun reportWithDefaults(tracker: PaymentTracker, tag: String, tick: Int, extra: JSONObject?, mask: Int) {
            // Ignores mask; Kotlin's default-arguments form replaces each argument whose mask bit
            // is set with its default.
            report(tracker, tag, tick, extra)
        }
    }
}
