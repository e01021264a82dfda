/*
 * Handles a second launch attempt. Success goes to the presenter as a started activity for the
 * same route. Failure is reported and then either ends with a system-error result or continues
 * payment, as the SDK settings decide.
 */
package com.ss.android.dypay.activity.presenter

import com.ss.android.dypay.R
import com.ss.android.dypay.base.report.EventReporter
import com.ss.android.dypay.utils.GotoDyLauncher

/**
 * 二次拉起的结果回调。
 *
 * onSuccess：按启动成功处理。
 * onFail：上报异常；配置不允许继续支付时以系统错误结束，否则继续支付。
 * onCancel：不做处理。
 */
internal class SecondLaunchListener(
    private val presenter: EntrancePresenter,
    private val listener: EntranceDependencies.RouteType
) : GotoDyLauncher.Callback {

    override fun onSuccess() {
        // The explicit launch started: the same success handling as a first launch that started.
        presenter.onStartActivitySuccess(listener)
    }

    override fun onFail(failMsg: String) {
        EventReporter.reportException(
            "start_activity_exception_second_launch: $failMsg"
        )
        // A missing config, settings or flag counts as true, so payment continues unless the
        // setting is explicitly false.
        val isContinuePay = presenter.payModel.getSdkConfig()
            ?.settings
            ?.startActivityContinuePay // 二次拉起失败时是否继续支付
            ?: true
        if (!isContinuePay) {
            val msg = presenter.host.getEntranceView()
                .getString(R.string.dypay_system_error)
            presenter.onResult(
                2.toString(),
                msg
            )
        } else {
            presenter.continuePay()
        }
    }

    override fun onCancel() {
        // do nothing
    }
}
