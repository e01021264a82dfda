/*
 * Adapts the presenter's activity pay-result handling to an (Intent) -> Unit callback, forwarding
 * each Intent unchanged.
 */
package com.ss.android.dypay.activity.presenter

import android.content.Intent

/**
 * 把支付结果 Intent 转交给 [EntrancePresenter.onActivityPayResult]。
 */
internal class IntentHandler(
    private val presenter: EntrancePresenter
) : (Intent) -> Unit {

    override fun invoke(intent: Intent) = presenter.onActivityPayResult(intent)
}
