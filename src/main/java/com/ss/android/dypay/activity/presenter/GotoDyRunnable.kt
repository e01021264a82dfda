/*
 * Launches the target package from the entrance view and turns the launcher's callback into a
 * presenter result. Success reports an event and yields code "0" with a success string, and
 * failure reports the message and yields code "2". Cancel calls nothing, so the presenter gets no
 * result in that case.
 */
package com.ss.android.dypay.activity.presenter

import com.ss.android.dypay.R
import com.ss.android.dypay.base.report.EventReporter
import com.ss.android.dypay.utils.GotoDyLauncher
import org.json.JSONObject

/**
 * 拉起抖音付款，并按结果回调 [EntrancePresenter.onResult]：
 *  - onSuccess → 上报 `out_wallet_cashier_out_to_in`，返回成功
 *  - onFail → 上报异常，返回失败
 *  - onCancel → 不做处理
 */
internal class GotoDyRunnable(
    private val presenter: EntrancePresenter, private val targetPackage: String
) : Runnable {

    override fun run() {
        // The presenter's resolved app status goes to the launcher together with the package name.
        GotoDyLauncher.launchDy(
            presenter.host.getEntranceView(),
            targetPackage,
            presenter.resolveAppStatus(),
            object : GotoDyLauncher.Callback {
                override fun onSuccess() {
                    EventReporter.reportEventDefault(
                        "out_wallet_cashier_out_to_in",
                        JSONObject()
                    )
                    val msg = presenter.host.getEntranceView()
                        .getString(R.string.dypay_goto_dy_success)
                    // Result codes are passed as strings: "0" here, "2" in onFail.
                    presenter.onResult(0.toString(), msg)
                }

                override fun onFail(failMsg: String) {
                    EventReporter.reportException(failMsg)
                    val msg =
                        presenter.host.getEntranceView().getString(R.string.dypay_goto_dy_fail)
                    presenter.onResult(2.toString(), msg)
                }

                override fun onCancel() {
                    // do nothing
                }
            })
    }
}
