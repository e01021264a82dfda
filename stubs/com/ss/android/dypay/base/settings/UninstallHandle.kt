// Stands in for the vendor's Douyin pay SDK class com.ss.android.dypay.base.settings.UninstallHandle:
// what SdkConfig says to do when no Douyin app is installed (the H5 cashier's URL).
package com.ss.android.dypay.base.settings

class UninstallHandle(val needHandle: Int, val url: String?)
