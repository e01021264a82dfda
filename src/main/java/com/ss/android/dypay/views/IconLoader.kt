/*
 * Loads the logo bitmap for key and hands it to a BitmapLoadCallback. A cached bitmap that is not
 * recycled is delivered at once on the calling thread. Otherwise a LoadBitmapTask sharing the same
 * reference is posted to the ImageLoader handler, and a failure to post delivers null. A null or
 * empty key does nothing.
 */
package com.ss.android.dypay.views

import android.graphics.Bitmap
import android.text.TextUtils
import com.ss.android.dypay.base.image.ImageLoader
import com.ss.android.dypay.base.image.LoadBitmapTask
import kotlin.jvm.internal.Ref

class IconLoader(
    val owner: PayDialogView,
    val key: String?
) : () -> Unit {

    override fun invoke() {
        val callback = BitmapLoadCallback(this)
        if (!key.isNullOrEmpty()) {
            val bitmapRef = Ref.ObjectRef<Bitmap?>()
            val bitmapCache = ImageLoader.bitmapCache
            // a recycled cached bitmap counts as a miss
            bitmapRef.element = if (!TextUtils.isEmpty(key)) {
                bitmapCache.cache[key]?.takeIf { !it.isRecycled }
            } else {
                null
            }
            val bitmap = bitmapRef.element
            if (bitmap != null && !bitmap.isRecycled) {
                callback(bitmapRef.element)
            } else {
                try {
                    ImageLoader.handler.post(LoadBitmapTask(bitmapRef, key, callback))
                } catch (e: Throwable) {
                    callback(null)
                }
            }
        }
    }
}
