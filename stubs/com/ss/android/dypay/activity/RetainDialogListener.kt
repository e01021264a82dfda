// Stands in for the vendor's Douyin pay SDK class com.ss.android.dypay.activity.RetainDialogListener:
// the H5 cashier's "leave the payment?" dialog; confirming closes the page, unpaid.
package com.ss.android.dypay.activity

import com.ss.android.dypay.views.ConfirmDialog

class RetainDialogListener(private val activity: DyPayH5Activity) : ConfirmDialog.DialogListener {
    override fun onCancel() {
    }

    override fun onConfirm() {
        activity.finish()
        activity.trackEvent("close")
    }
}
