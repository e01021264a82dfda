/*
 * Wraps a single WebView inside a FrameLayout, adding it as a child at construction and applying
 * its settings each time the layout is attached to a window. Callers load pages through loadUrl,
 * which sends the stored header map when one is set. They install clients and read progress, URL
 * and settings through pass-through methods that all act on the same inner view.
 */
package com.ss.android.dypay.webview

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

class DyJsWebView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Extra HTTP headers sent with every loadUrl call. Null assignments are ignored, so once a map
     * is set it stays until another non-null map replaces it.
     */
    var headerParams: Map<String, String>? = null
    set(value) {
        if (value != null) {
            field = value
        }
    }
    val webView: WebView = DyWebView(context)

    init {
        attachWebView()
    }

    /**
     * Runs on every attach, so these values overwrite anything a caller set through getSettings
     * before the view was attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 进行基本的优化和安全设置
        webView.settings.javaScriptEnabled = true
        webView.settings.defaultTextEncodingName = "UTF-8"
        webView.settings.allowFileAccess = false
        webView.settings.allowContentAccess = false
        webView.settings.domStorageEnabled = true
        webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
        webView.settings.savePassword = false
        webView.settings.allowFileAccess = false

        // 禁用跨源和文件源，防止信息泄露
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.settings.allowFileAccessFromFileURLs = false
            webView.settings.allowUniversalAccessFromFileURLs = false
        }

        // 移除有风险的接口
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_")
            webView.removeJavascriptInterface("accessibility")
            webView.removeJavascriptInterface("accessibilityTraversal")
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        webView.isVerticalScrollBarEnabled = true
    }

    fun attachWebView() {
        addView(webView)
    }

    fun loadUrl(url: String?) {
        // Null or empty URLs are dropped without loading anything.
        if (url.isNullOrEmpty()) return
        val params = headerParams
        if (params != null) {
            webView.loadUrl(url, params)
        } else {
            webView.loadUrl(url)
        }
    }

    fun getProgress(): Int {
        return webView.progress
    }

    fun getSettings(): WebSettings {
        return webView.settings
    }

    fun getUrl(): String {
        // Falls back to an empty string when the WebView reports no URL.
        return webView.url ?: ""
    }

    fun setWebChromeClient(webChromeClient: WebChromeClient) {
        this.webView.webChromeClient = webChromeClient
    }

    fun setWebViewClient(webViewClient: WebViewClient) {
        this.webView.webViewClient = webViewClient
    }
}
