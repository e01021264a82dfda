/*
 * Loading-screen values read by SdkConfig.Parser from sdk_loading_style.
 */
package com.ss.android.dypay.base.settings

class LoadingStyle(
    val timeout: Long,
    val iconUrl: String,
    val iconGifUrl: String,
    val mainTitle: String,
    val subTitle: String
) {
    companion object {}
}
