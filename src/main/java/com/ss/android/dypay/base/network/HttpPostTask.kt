/*
 * Sends a JSON POST on whichever thread runs it and reads the whole response as text. Caller
 * headers are set after the fixed Content-Type, so a Content-Type entry in headers replaces it.
 * Both outcomes are posted to the main looper, so callbacks run on the UI thread. A 200 delivers
 * the body, and anything else delivers onFailure with an empty message.
 */
package com.ss.android.dypay.base.network

import android.os.Handler
import android.os.Looper
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

class HttpPostTask(val url: String, val headers: Map<String, String>?, val body: String,
        val callback: ResponseCallback?) : Runnable {
    override fun run() {
        var responseString = ""
        var bodyParameter: DataOutputStream? = null
        try {
            val urlConn = URL(url).openConnection() as HttpURLConnection
            // 设置基本属性
            urlConn.requestMethod = "POST"
            urlConn.setRequestProperty("Content-Type", "application/json")
            urlConn.doOutput = true
            urlConn.instanceFollowRedirects = true

            // 连接超时
            urlConn.connectTimeout = 20000 // 20秒
            // 读取超时
            urlConn.readTimeout = 20000
            // 设置 header
            headers?.forEach { entry -> urlConn.setRequestProperty(entry.key, entry.value) }

            //设置请求body
            bodyParameter = DataOutputStream(urlConn.outputStream)
            // The body is encoded as UTF-8, so non-ASCII text is sent intact.
            bodyParameter.write(body.toByteArray(Charsets.UTF_8))
            bodyParameter?.flush()
            bodyParameter?.close()

            //发起请求
            if (urlConn.responseCode == 200) { //200: "请求成功"
                val rsp = urlConn.inputStream
                //解析 response
                val inputStream = BufferedReader(InputStreamReader(rsp))
                val sb = StringBuilder()
                // readLine drops line breaks, so a body of "a\nb" reaches onSuccess as "ab". The
                // reader decodes with the platform default charset.
                var line = inputStream.readLine()
                while(line !=null){
                    sb.append(line)
                    line = inputStream.readLine()
                }
                inputStream.close()
                responseString = sb.toString()
                Handler(Looper.getMainLooper()).post {
                    callback?.onSuccess(responseString)
                }
            } else {
                Handler(Looper.getMainLooper()).post {
                    callback?.onFailure("")
                }
            }
            urlConn.disconnect()
        } catch (e1: Exception){
            e1.printStackTrace()
            Handler(Looper.getMainLooper()).post {
                callback?.onFailure("")
            }
        }
    }
}
