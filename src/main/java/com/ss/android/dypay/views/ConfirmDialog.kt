/*
 * Shows a confirm dialog with a title, a cancel button and a confirm button from a layout, and
 * hands taps to click listeners that receive the dialog itself. The view fields are only filled in
 * onCreate, which runs when the dialog is first created. Until then they stay null.
 */
package com.ss.android.dypay.views

import android.app.Dialog
import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.ss.android.dypay.R

class ConfirmDialog(
    context: Context,
    val dialogListener: DialogListener
) : Dialog(context) {

    var titleView: TextView? = null
    var cancelButton: TextView? = null
    var confirmButton: TextView? = null

    interface DialogListener {
        fun onCancel()

        fun onConfirm()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dypay_dialog_layout)
        setCanceledOnTouchOutside(false)
        window?.let {
            // The transparent background removes the default dialog frame, and wrap-content sizing
            // keeps the window to the layout's size instead of the default dialog width.
            it.setBackgroundDrawableResource(android.R.color.transparent)

            val windowParams = it.attributes
            windowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.attributes = windowParams
        }
        titleView = findViewById(R.id.dy_pay_dialog_title)
        cancelButton = findViewById(R.id.dy_pay_op_cancel)
        confirmButton = findViewById(R.id.dy_pay_op_confirm)
        titleView?.let {
            // Filling and stroking with width 1 draws the title and confirm text heavier than
            // plain text.
            it.paint.style = Paint.Style.FILL_AND_STROKE
            it.paint.strokeWidth = 1F
        }
        confirmButton?.let {
            it.paint.style = Paint.Style.FILL_AND_STROKE
            it.paint.strokeWidth = 1F
        }
        cancelButton?.setOnClickListener(DismissClickListener(this))
        confirmButton?.setOnClickListener(ConfirmClickListener(this))
    }
}
