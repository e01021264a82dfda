/*
 * Takes a start code and stores it with the route trigger as the presenter's monitor reason. It
 * then reports monitor_start_callback, and on API 34 and above removes the monitor held by the
 * presenter's activity holder. The Instrumentation is read by reflection from the activity's
 * private mInstrumentation field and cached on the holder, so later calls reuse it.
 */
package com.ss.android.dypay.activity.presenter

import android.app.Activity
import android.app.Instrumentation
import android.os.Build
import org.json.JSONObject

/**
 * 启动回调：记录触发原因 (code / trigger) 并上报 `monitor_start_callback`，
 * Android 14+ 上通过反射拿到 Activity 的 Instrumentation 并移除已注册的监控。
 */
internal class MonitorRemover(
    private val presenter: EntrancePresenter,
    private val listener: EntranceDependencies.RouteType
) : (Int) -> Unit {

    /**
     * invoke and stopMonitor do the same work, and stopMonitor can also be called directly.
     */
    override fun invoke(code: Int) = stopMonitor(code)

    fun stopMonitor(code: Int) {
        presenter.monitorReasonMap = mapOf(
            "code" to code.toString(),
            "trigger" to listener.trigger
        )
        presenter.reportMonitor(
            "monitor_start_callback",
            trace = JSONObject().apply {
                // JSONObject.put declares JSONException, so each put is guarded and a failed put
                // just leaves that key out.
                try {
                    put("code", code)
                } catch (_: Exception) {
                }
            },
            category = JSONObject().apply {
                try {
                    put("trigger", listener.trigger)
                } catch (_: Exception) {
                }
            }
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // A missing holder, view, activity or monitor ends the call quietly, after the report
            // has already been sent.
            val activityHolder = presenter.activityHolder ?: return
            val activity =
                activityHolder.view?.get()?.getEntranceView() ?: return
            val monitor = activityHolder.monitor ?: return
            if (activityHolder.instrumentation == null) {
                // 反射失败时忽略，instrumentation 保持为 null
                activityHolder.instrumentation = try {
                    val field =
                        Activity::class.java.getDeclaredField("mInstrumentation")
                    field.isAccessible = true
                    field.get(activity) as? Instrumentation
                } catch (_: Throwable) {
                    null
                }
            }
            activityHolder.instrumentation?.removeMonitor(monitor)
        }
    }
}
