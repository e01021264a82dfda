// Stands in for the vendor's Douyin pay SDK interface com.ss.android.dypay.webview.H5Callback: what
// the H5 cashier's JS bridge asks of its screen (DyPayH5Activity implements it).
package com.ss.android.dypay.webview

interface H5Callback {
    fun dispatchToJs(message: String)
    fun setBackDisabled(disable: Boolean)
    fun setTitleBarVisible(visible: Boolean)
    fun onPageReady()
}
