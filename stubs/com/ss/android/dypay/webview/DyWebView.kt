// Stands in for the vendor's Douyin pay SDK class com.ss.android.dypay.webview.DyWebView: the plain
// WebView that DyJsWebView holds.
package com.ss.android.dypay.webview

import android.content.Context
import android.webkit.WebView

class DyWebView(context: Context) : WebView(context)
