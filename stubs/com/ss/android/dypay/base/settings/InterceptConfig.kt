// Stands in for the vendor's Douyin pay SDK class com.ss.android.dypay.base.settings.InterceptConfig:
// the duplicate-order window of SdkConfig, in seconds.
package com.ss.android.dypay.base.settings

class InterceptConfig(val durationSeconds: Int)
