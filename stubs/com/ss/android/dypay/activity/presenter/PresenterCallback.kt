// Stands in for the vendor's Douyin pay SDK interface com.ss.android.dypay.activity.presenter.PresenterCallback:
// what the Douyin app's two result receivers (ResultCheckReceiver, ResultNotifyReceiver) call back.
package com.ss.android.dypay.activity.presenter

import android.os.Bundle

interface PresenterCallback {
    fun checkResult(code: Int, bundle: Bundle?): Boolean
    fun notifyResult(code: Int, bundle: Bundle?): Boolean
}
