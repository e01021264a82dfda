package com.ss.android.dypay.activity.presenter2

import android.os.CountDownTimer
import com.ss.android.dypay.activity.presenter.helper.LoadingCountdownTimer
import com.ss.android.dypay.activity.presenter.EntranceParams
import com.ss.android.dypay.activity.presenter.EntranceView
import java.lang.ref.WeakReference

/**
 * Holds the view and params only weakly, so a closed screen can be collected while a countdown is
 * pending; every access must tolerate null.
 */
class CountdownPresenter(view: EntranceView, model: EntranceParams) {

    var view: WeakReference<EntranceView>? = WeakReference(view)
    var model: WeakReference<EntranceParams>? = WeakReference(model)

    var timer: CountDownTimer? = null

    fun getTimeoutMillis() : Long {
        val loadingStyleConfig = this.model?.get()?.sdkConfig?.loadingStyle
        // Configured timeout is in seconds; fall back to 30s when missing or not positive
        return loadingStyleConfig?.timeout?.takeIf { it > 0 }?.let { it.toLong() * 1000 } ?: 30 * 1000L
    }

    fun startCountdown() {
        timer?.cancel()
        timer = LoadingCountdownTimer(this, getTimeoutMillis(), 500L).also { it.start() }
    }

    fun cancelCountdown() {
        val view = this.view?.get()
        // Cancels the timer and fires onTimeout only when the view still exists and reports it is
        // not finishing; otherwise nothing happens.
        if (view?.isFinishing() == false) {
            this.timer?.cancel()
            this.view?.get()?.onTimeout()
        }
    }

    fun showPayInfo() {
        val view = this.view?.get()
        // Skips updating a view that is already finishing or gone.
        if (view?.isFinishing() == true) return
        val loadingStyleConfig = this.model?.get()?.sdkConfig?.loadingStyle
        this.view?.get()?.showPayDialog(
            loadingStyleConfig?.mainTitle,
            loadingStyleConfig?.subTitle,
            loadingStyleConfig?.iconUrl,
            loadingStyleConfig?.iconGifUrl
        )
    }
}
