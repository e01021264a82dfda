/*
 * Shows an AnimatedImageDrawable in the dialog's logo view and starts it; null or any other
 * drawable type runs onFallback instead.
 */
package com.ss.android.dypay.views

import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable

class GifLoader(
    val owner: PayDialogView,
    val onFallback: () -> Unit
) : (Drawable?) -> Unit {

    override fun invoke(drawable: Drawable?) {
        if (drawable != null && drawable is AnimatedImageDrawable) {
            owner.logoView?.setImageDrawable(drawable)
            drawable.start()
        } else {
            onFallback()
        }
    }
}
