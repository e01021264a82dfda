/*
 * Puts a loaded bitmap into the dialog's logo view; a null bitmap leaves the current image
 * unchanged.
 */
package com.ss.android.dypay.views

import android.graphics.Bitmap

class BitmapLoadCallback(val owner: IconLoader) : (Bitmap?) -> Unit {

    override fun invoke(bitmap: Bitmap?) {
        if (bitmap != null) {
            owner.owner.logoView?.setImageBitmap(bitmap)
        }
    }
}
