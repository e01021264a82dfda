// Stands in for the vendor's Douyin pay SDK class com.ss.android.dypay.activity.H5WebViewClient: the
// H5 cashier's web view client, which marks the page's load stages on its screen.
package com.ss.android.dypay.activity

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient

class H5WebViewClient(private val activity: DyPayH5Activity) : WebViewClient() {
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        activity.markStage("page_started")
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        activity.markStage("page_finished")
    }
}
