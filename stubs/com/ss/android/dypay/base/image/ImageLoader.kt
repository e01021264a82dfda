// Stands in for the vendor's Douyin pay SDK package com.ss.android.dypay.base.image: the loading dialog's icon
// from the config's URL, fetched off the main thread (a bitmap, cached by URL, or on API 28+ an animated
// drawable), handed back on the main thread.
package com.ss.android.dypay.base.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import java.net.URL
import java.nio.ByteBuffer
import kotlin.jvm.internal.Ref

object ImageLoader {
    val bitmapCache = BitmapCache()
    val handler: Handler by lazy { Handler(HandlerThread("dypay-image").apply { start() }.looper) }

    class BitmapCache {
        val cache = mutableMapOf<String, Bitmap>()
    }
}

object MainThreadExecutor {
    val handler: Handler get() = ImageLoader.handler
}

private val mainHandler = Handler(Looper.getMainLooper())

class LoadBitmapTask(val bitmapRef: Ref.ObjectRef<Bitmap?>, val url: String, val callback: (Bitmap?) -> Unit) : Runnable {
    override fun run() {
        bitmapRef.element = try {
            URL(url).openStream().use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            null
        }
        bitmapRef.element?.let { ImageLoader.bitmapCache.cache[url] = it }
        mainHandler.post { callback(bitmapRef.element) }
    }
}

class IconLoadTask(val drawableRef: Ref.ObjectRef<Drawable?>, val url: String, val callback: (Drawable?) -> Unit) : Runnable {
    override fun run() {
        drawableRef.element = try {
            val bytes = URL(url).openStream().use { it.readBytes() }
            ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(bytes)))
        } catch (e: Exception) {
            null
        }
        mainHandler.post { callback(drawableRef.element) }
    }
}
