/*
 * Handles a top-page check result. When an unexpected page is detected, it marks the current
 * order's extra params and reports the page's package and class. In every case it stores the top
 * class name on the presenter.
 */
package com.ss.android.dypay.activity.presenter

import com.ss.android.dypay.base.PayOrder
import com.ss.android.dypay.base.report.EventReporter
import com.ss.android.dypay.utils.ComponentCheckResult
import org.json.JSONObject

/**
 * 顶层页面检测回调：命中异常页时在订单 extras 打标并上报
 * `out_wallet_rd_unexpected_page_show`，并记录顶层页面类名。
 */
internal class UnexpectedPageHandler(
    private val presenter: EntrancePresenter
) : (ComponentCheckResult) -> Unit {

    override fun invoke(result: ComponentCheckResult) {
        val componentName = result.topComponent
        if (result.isDetected) {
            // Nothing is marked when there is no current order or it has no extra params.
            PayOrder.current?.extraParams?.put("out_unexpected_page", "1")
            EventReporter.reportEventDefault(
                "out_wallet_rd_unexpected_page_show",
                JSONObject().apply {
                    try {
                        // Missing component fields are sent as empty strings.
                        put("package_name", componentName?.packageName ?: "")
                    } catch (_: Exception) {
                    }
                    try {
                        put("class_name", componentName?.className ?: "")
                    } catch (_: Exception) {
                    }
                }
            )
        }
        // 无论是否命中都记录顶层页面类名
        presenter.unexpectedPageInfo = componentName?.className
    }
}
