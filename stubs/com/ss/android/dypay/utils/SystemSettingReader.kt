// Stands in for the vendor's Douyin pay SDK class com.ss.android.dypay.utils.SystemSettingReader: the system
// settings of a Douyin package that can stop it from opening (installed, enabled), asked of the
// PackageManager.
package com.ss.android.dypay.utils

import android.content.Context
import android.content.pm.PackageManager

object SystemSettingReader {
    fun detect(context: Context, packageName: String): Map<String, String>? {
        val pm = context.packageManager
        val installed = try {
            pm.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
        if (!installed) return mapOf("package_name" to packageName, "installed" to "0")
        return mapOf("package_name" to packageName, "installed" to "1",
            "enabled_setting" to pm.getApplicationEnabledSetting(packageName).toString())
    }
}
