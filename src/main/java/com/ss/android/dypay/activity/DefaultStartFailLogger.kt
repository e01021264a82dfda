/*
 * Reports a failed activity start as an exception tagged as coming from the default H5 intent.
 */
package com.ss.android.dypay.activity

import com.ss.android.dypay.base.report.EventReporter

object DefaultStartFailLogger : Function1<String, Unit> {
    override fun invoke(failMsg: String) {
        EventReporter.reportException("start_activity_exception: $failMsg with h5 intent by default")
    }
}
