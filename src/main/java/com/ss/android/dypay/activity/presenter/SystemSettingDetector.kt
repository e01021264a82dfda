/*
 * Picks the package to check from the resolved app status and reads that package's system
 * settings. A non-null result is stored as the presenter's fail reason and reported as
 * system_setting_detect. Every Throwable is caught and dropped, so a failed detection never
 * reaches the caller.
 */
package com.ss.android.dypay.activity.presenter

import com.ss.android.dypay.utils.AppInstallChecker.AppInstallStatus as AppState
import com.ss.android.dypay.utils.SystemSettingReader
import org.json.JSONObject

/**
 * 检测目标抖音包的系统设置，记录结果并上报 `system_setting_detect`。
 */
internal class SystemSettingDetector(
    private val presenter: EntrancePresenter
) : Runnable {

    override fun run() {
        try {
            val activity = presenter.host.getEntranceView()
            //获取需要监测系统权限的抖音包
            val targetPackage = when (presenter.resolveAppStatus()) {
                AppState.MAIN -> "com.ss.android.ugc.aweme"
                AppState.LITE -> "com.ss.android.ugc.aweme.lite"
                AppState.LIVE -> "com.ss.android.ugc.live"
                else -> "com.ss.android.ugc.aweme"
            }
            val res = SystemSettingReader.detect(activity, targetPackage)
            if (res != null) {
                presenter.failReasonMap = res
                val json = JSONObject()
                for ((k, v) in res) {
                    // Entries with null keys are dropped, and values go in as they are.
                    if (k != null) {
                        try {
                            json.put(k, v)
                        } catch (_: Exception) {
                        }
                    }
                }
                presenter.reportMonitor(
                    action = "system_setting_detect",
                    category = json
                )
            }
        } catch (t: Throwable) {
            // 检测失败时忽略异常
        }
    }
}
