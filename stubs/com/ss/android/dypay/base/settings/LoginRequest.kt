// Stands in for the vendor's Douyin pay SDK class com.ss.android.dypay.base.settings.LoginRequest: the keys of
// the config query that ConfigManager sends.
package com.ss.android.dypay.base.settings

class LoginRequest(val merchantId: String, val appId: String, val prepayId: String, var scene: String? = null)
