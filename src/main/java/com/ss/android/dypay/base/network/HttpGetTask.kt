/*
 * Runs one GET on whichever thread calls run, following redirects, with 20-second connect and read
 * timeouts. On status 200 the response stream goes to onSuccess on that same thread. Any other
 * status, or any exception, posts onFailure to the main looper instead.
 */
package com.ss.android.dypay.base.network

import android.os.Handler
import android.os.Looper
import java.net.HttpURLConnection
import java.net.URL

class HttpGetTask(val url: String, val callback: StreamCallback?): Runnable {
    override fun run() {
        try {
            val urlConn = URL(url).openConnection() as HttpURLConnection
            urlConn.requestMethod = "GET"
            urlConn.instanceFollowRedirects = true

            urlConn.connectTimeout = 20000
            urlConn.readTimeout = 20000
            urlConn.setRequestProperty("User-Agent", "Mozilla/4.76")
            // Only 200 counts as success, so other 2xx codes take the failure path.
            if (urlConn.responseCode == 200) {
                // 使用 stream 回调，应由业务方自行关闭 stream
                val stream = urlConn.inputStream
                callback?.onSuccess(stream)
            } else {
                Handler(Looper.getMainLooper()).post {
                    callback?.onFailure()
                }
            }
            urlConn.disconnect()
        } catch (e1: Exception) {
            e1.printStackTrace()
            Handler(Looper.getMainLooper()).post {
                callback?.onFailure()
            }
        }
    }
}
