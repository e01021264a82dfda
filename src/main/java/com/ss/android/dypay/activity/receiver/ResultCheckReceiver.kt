/*
 * Forwards results to a presenter's checkResult and stops forwarding once a check succeeds.
 */
package com.ss.android.dypay.activity.receiver

import android.os.Bundle
import android.os.ResultReceiver
import com.ss.android.dypay.activity.presenter.PresenterCallback
import java.lang.ref.WeakReference

class ResultCheckReceiver(presenter: PresenterCallback) : ResultReceiver(null) {

    var presenter: WeakReference<PresenterCallback>? = WeakReference(presenter)

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        val isSuccess = presenter?.get()?.checkResult(resultCode, resultData) == true
        // Clearing the reference turns any later result into a no-op, so a duplicate delivery
        // after success is ignored.
        if (isSuccess) presenter?.clear()
    }
}
