/*
 * Holds weak references to an entrance view and its parameters, plus a result monitor, an
 * Instrumentation and a payment tracker that other code reads and assigns.
 */
package com.ss.android.dypay.activity.presenter2

import android.app.Instrumentation
import com.ss.android.dypay.activity.presenter.EntranceParams
import com.ss.android.dypay.activity.presenter.EntranceView
import com.ss.android.dypay.utils.DyActivityResultMonitor
import com.ss.android.dypay.utils.PaymentTracker
import java.lang.ref.WeakReference

class InstrumentationPresenter(view: EntranceView, model: EntranceParams) {
    var view: WeakReference<EntranceView>? = WeakReference(view)
    var model: WeakReference<EntranceParams>? = WeakReference(model)
    var monitor: DyActivityResultMonitor? = null
    var instrumentation: Instrumentation? = null
    /**
     * Property initializers run in order, so model is already set when the tracker reads its
     * sdkConfig.
     */
    var tracker: PaymentTracker? = PaymentTracker(this.model?.get()?.sdkConfig)
}
