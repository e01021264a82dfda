// Stands in for the vendor's Douyin pay SDK class
// com.ss.android.dypay.activity.presenter.helper.LoadingCountdownTimer: the entrance's loading time; when it
// runs out the loading dialog goes.
package com.ss.android.dypay.activity.presenter.helper

import android.os.CountDownTimer
import com.ss.android.dypay.activity.presenter2.CountdownPresenter

class LoadingCountdownTimer(val presenter: CountdownPresenter, millisInFuture: Long, interval: Long) :
    CountDownTimer(millisInFuture, interval) {
    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {
        presenter.view?.get()?.onTimeout()
    }
}
