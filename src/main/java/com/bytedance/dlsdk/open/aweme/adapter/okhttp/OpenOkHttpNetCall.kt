/*
 * Runs one HTTP request described by an OpenHostRequest through OkHttp and maps the outcome back
 * into an OpenHostResponse. Construction derives a per-call client with the request's timeouts,
 * wraps the optional body, converts the headers and creates the OkHttp Call, so the request is
 * fixed before execute runs. execute blocks the calling thread and does not throw: any Throwable
 * becomes a response with code -1 that carries the exception. cancel forwards to the same Call, so
 * it can abort an execute that is running on another thread.
 */
package com.bytedance.dlsdk.open.aweme.adapter.okhttp

import com.bytedance.dlsdk.open.aweme.core.net.IOpenHostNetCall
import com.bytedance.dlsdk.open.aweme.core.net.OpenHostRequest
import com.bytedance.dlsdk.open.aweme.core.net.OpenHostResponse
import com.bytedance.dlsdk.open.aweme.core.net.OpenNetHeaders
import com.bytedance.dlsdk.open.aweme.core.net.OpenResponseBody
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/**
 * 网络请求的类
 */
@Suppress("ParameterName", "LocalVariableName", "MemberVisibilityCanBePrivate", "MemberVisibilityCanBePrivate", "ProtectedInFinal", "RedundantOverride")
class OpenOkHttpNetCall(okHttpClient: OkHttpClient, private val mOpenRequest: OpenHostRequest) : IOpenHostNetCall {
    private val TAG = OpenOkHttpNetCall::class.java.simpleName
    /**
     * newBuilder keeps the shared client's connection pool and dispatcher and overrides only the
     * three timeouts, all read as milliseconds.
     */
    private val mClient: OkHttpClient = okHttpClient.newBuilder()
        .connectTimeout(mOpenRequest.connectTimeOut, TimeUnit.MILLISECONDS)
        .readTimeout(mOpenRequest.readTimeOut, TimeUnit.MILLISECONDS)
        .writeTimeout(mOpenRequest.writeTimeOut, TimeUnit.MILLISECONDS)
        .build()

    private val mOkRequestBody = mOpenRequest.requestBody?.run {
        OpenOkHttpRequestBodyWrapper(this)
    }
    /**
     * 创建一个 OkHttp 的 Request，使用 Builder 构建
     * url 设置链接地址
     * method 设置请求方法
     * headers 设置请求头，这里涉及到 BDPHeaders 与 OkHttpHeaders 的转换
     * method 设置 RequestBody
     */
    private val mOkHttpRequest: Request = Request.Builder()
        .url(mOpenRequest.url)
        .headers(OpenOkHttpHelper.convertHeaders(mOpenRequest.headers))
        .method(mOpenRequest.method, mOkRequestBody)
        .build()
    /**
     * An OkHttp Call can be executed only once; a second execute on this instance throws inside
     * the try and comes back as the -1 response.
     */
    private val mCall: Call = mClient.newCall(mOkHttpRequest)

    override fun getRequest(): OpenHostRequest {
        return mOpenRequest
    }

    /**
     * 同步的方法
     */
    override fun execute(): OpenHostResponse {
        return try {
            // 使用 OkHttp 执行网络请求
            val okHttpResponse = mCall.execute()
            val body =
                okHttpResponse.body?.let {
                    // The body stream is passed on unread, so the caller must consume and close
                    // it; a null contentType() becomes the string "null", and contentLength() is
                    // -1 when unknown.
                    OpenResponseBody(
                        "${it.contentType()}",
                        it.contentLength(),
                        it.byteStream()
                    )
                }
            OpenHostResponse(
                okHttpResponse.code,
                okHttpResponse.message,
                okHttpResponse.request.url.toString(),
                OpenOkHttpHelper.convertHeaders(okHttpResponse.headers),
                body,
                null
            )
        } catch (e: Throwable) {
            // 抛出异常的情况，比如网络请求不通，HTTP 没有响应等
            OpenHostResponse(
                -1,
                e.message ?: "unknown",
                mOkHttpRequest.url.toString(),
                OpenNetHeaders.empty,
                null,
                e
            )
        }
    }

    /**
     * 取消请求
     */
    override fun cancel() {
        mCall.cancel()
    }
}
