/*
 * Adapts the SDK's OpenRequestBody to OkHttp's RequestBody so OkHttp can stream it while sending.
 * A content type that cannot be parsed yields null, and writeTo writes straight into the sink
 * through its OutputStream view.
 */
package com.bytedance.dlsdk.open.aweme.adapter.okhttp

import com.bytedance.dlsdk.open.aweme.core.net.OpenRequestBody
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink

class OpenOkHttpRequestBodyWrapper(
    private val requestBody: OpenRequestBody
) : RequestBody() {

    override fun contentType(): MediaType? {
        return requestBody.contentType().toMediaTypeOrNull()
    }

    override fun contentLength(): Long {
        return requestBody.length()
    }

    override fun writeTo(sink: BufferedSink) {
        requestBody.writeTo(sink.outputStream())
    }
}
