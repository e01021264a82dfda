/*
 * Passes every received result code and bundle to a presenter's notifyResult, and unlike
 * ResultCheckReceiver never drops the presenter.
 */
package com.ss.android.dypay.activity.receiver

import android.os.Bundle
import android.os.ResultReceiver
import com.ss.android.dypay.activity.presenter.PresenterCallback
import java.lang.ref.WeakReference

/**
 * With a null Handler, onReceiveResult runs on whichever thread delivers the result.
 */
class ResultNotifyReceiver(presenter: PresenterCallback) : ResultReceiver(null) {

    var presenter: WeakReference<PresenterCallback>? = WeakReference(presenter)

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        presenter?.get()?.notifyResult(resultCode, resultData)
    }
}
