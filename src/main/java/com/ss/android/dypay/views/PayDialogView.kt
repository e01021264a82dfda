/*
 * Builds a non-cancelable loading dialog with a message, a sub-message and a logo from a layout,
 * holding the context only weakly. The views and the dialog are all created in init. applySize
 * switches logo size, top padding and message text size between tablet and phone values. dismiss
 * closes the dialog only while its Activity is not finishing. Once the context has been collected,
 * applySize and dismiss do nothing.
 */
package com.ss.android.dypay.views

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ss.android.dypay.R
import java.lang.ref.WeakReference

class PayDialogView(context: Context) {

    var contextRef: WeakReference<Context?> = WeakReference(context)
    var dialog: CustomDialog2? = null
    var container: LinearLayout? = null
    var messageView: TextView? = null
    var subMessageView: TextView? = null
    var logoView: ImageView? = null

    init {
        val context = contextRef.get()
        if (context != null) {
            val contentView = LayoutInflater.from(context).inflate(
                R.layout.dypay_loading_view_layout,
                null
            )
            container = contentView.findViewById(R.id.ll_dy_brand_loading)
            messageView = contentView.findViewById(R.id.dy_brand_loading_message)
            subMessageView = contentView.findViewById(R.id.dy_brand_loading_sub_message)
            logoView = contentView.findViewById(R.id.dy_brand_loading_iv_logo)
            val dialog = CustomDialog2(context, R.style.Dy_Pay_Dialog_Without_Layer).apply {
                this.contentView = contentView
                setContentView(this.contentView)
                // setCancelable(false) keeps back presses and outside touches from closing the
                // dialog by default, and key events also go to BackKeyListener.
                setOnKeyListener(BackKeyListener(this))
                setCancelable(false)
            }
            this.dialog = dialog
        }
    }

    fun setSubTitleVisible(visible: Boolean) {
        subMessageView?.visibility = if (visible) android.view.View.VISIBLE else android.view.View.GONE
    }

    fun applySize(isPad: Boolean) {
        val context = contextRef.get()
        if (context != null) {
            // Example: a tablet logo of 32dp at density 2.0 becomes 64 px, and a phone logo of
            // 52dp becomes 104 px; toInt truncates any fraction.
            val logoSizeDp = if (isPad) 32f else 52f
            val paddingTopDp = if (isPad) 24f else 20f
            logoView?.let {
                it.layoutParams.height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, logoSizeDp, context.resources.displayMetrics
                ).toInt()
                it.layoutParams.width = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, logoSizeDp, context.resources.displayMetrics
                ).toInt()
            }
            container?.setPadding(
                0,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, paddingTopDp, context.resources.displayMetrics
                ).toInt(),
                0,
                0
            )

            messageView?.textSize = if (isPad) 13f else 14f
        }
    }

    fun dismiss() {
        val context = contextRef.get()
        var isActive = false
        if (context != null && context is Activity) {
            isActive = !context.isFinishing
        }
        // A non-Activity context, a collected context or a finishing Activity skips the dismiss,
        // and errors thrown while dismissing are only printed.
        if (isActive) {
            try {
                dialog?.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
