// Stands in for the vendor's Douyin pay SDK interface com.ss.android.dypay.activity.presenter.EntranceView:
// what EntrancePresenter and its helpers ask of the entrance screen (DyPayEntranceActivity).
package com.ss.android.dypay.activity.presenter

import android.app.Activity
import android.content.Intent

interface EntranceView {
    fun getEntranceView(): Activity
    fun getEntranceIntent(): Intent?
    fun isFinishing(): Boolean
    fun isPayDialogShowing(): Boolean
    fun showPayDialog(mainTitle: String?, subTitle: String?, iconDefaultUrl: String?, iconGifUrl: String?)
    fun dismissPayDialog()

    /** The loading countdown ended or was called off: the loading dialog goes. */
    fun onTimeout() = dismissPayDialog()
}
