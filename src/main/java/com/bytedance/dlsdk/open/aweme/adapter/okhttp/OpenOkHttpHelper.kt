/*
 * Converts headers in both directions between the SDK's OpenNetHeaders and OkHttp's Headers by
 * copying each name/value pair into a builder. OpenOkHttpNetCall uses the first direction to build
 * outgoing requests and the second to wrap response headers.
 */
package com.bytedance.dlsdk.open.aweme.adapter.okhttp

import com.bytedance.dlsdk.open.aweme.core.net.OpenNetHeaders
import okhttp3.Headers

/**
 * OkHttp 的辅助类
 */
object OpenOkHttpHelper {
    /**
     * 转换 Headers
     */
    fun convertHeaders(bdpHeaders: OpenNetHeaders): Headers {
        val headersBuilder = Headers.Builder()
        bdpHeaders.headerList.forEach {
            headersBuilder.add(it.name, it.value)
        }
        return headersBuilder.build()
    }

    /**
     * 转换 Headers
     */
    fun convertHeaders(headers: Headers?): OpenNetHeaders {
        val headersBuilder = OpenNetHeaders.Builder()
        headers?.names()?.forEach {
            // Headers.get returns only the last value for a name, and names() lists each name
            // once, so a header repeated in the response reaches OpenNetHeaders as a single entry.
            val header = headers[it]
            header?.let { h -> headersBuilder.addHeader(it, h) }
        }
        return headersBuilder.build()
    }
}
