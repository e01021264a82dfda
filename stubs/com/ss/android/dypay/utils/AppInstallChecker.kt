// Stands in for the vendor's Douyin pay SDK class com.ss.android.dypay.utils.AppInstallChecker: whether a
// Douyin app is installed and answers its pay scheme, asked of the PackageManager.
package com.ss.android.dypay.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import org.json.JSONObject

object AppInstallChecker {
    const val DY_PACKAGE = "com.ss.android.ugc.aweme"

    @JvmField
    var paySource: String? = null

    /** The main Douyin app: installed, and answering [scheme] when one is given. */
    fun checkInstalled(context: Context?, scheme: String?): Boolean = checkAppInstalled(context, DY_PACKAGE, scheme, null)

    /** [packageName] is installed (at [minVersionCode] or later when given) and answers [scheme]. */
    fun checkAppInstalled(context: Context?, packageName: String, scheme: String?, minVersionCode: Long?): Boolean {
        context ?: return false
        val info = try {
            context.packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
        if (minVersionCode != null && info.longVersionCode < minVersionCode) return false
        if (scheme.isNullOrEmpty()) return true
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(scheme)).setPackage(packageName)
        return intent.resolveActivity(context.packageManager) != null
    }

    fun safeQueryPackageInfo(context: Context, packageName: String): JSONObject? = try {
        val info = context.packageManager.getPackageInfo(packageName, 0)
        JSONObject().put("version_name", info.versionName).put("version_code", info.longVersionCode)
    } catch (e: Exception) {
        null
    }

    enum class AppInstallStatus { MAIN, LITE, LIVE, UNAVAILABLE }

    /** Which Douyin app answers its pay scheme first: the main app, Lite, Live, or none. */
    fun check(context: Context?, tag: String?): AppInstallStatus = when {
        checkInstalled(context, "dypay://aweme") -> AppInstallStatus.MAIN
        checkAppInstalled(context, "com.ss.android.ugc.aweme.lite", "ttcjpay://dypay/awemelite", null) -> AppInstallStatus.LITE
        checkAppInstalled(context, "com.ss.android.ugc.live", "dypay8663://dypay/cashier", null) -> AppInstallStatus.LIVE
        else -> AppInstallStatus.UNAVAILABLE
    }

    fun isAwemeLiteInstalled(context: Context?): Boolean =
        checkAppInstalled(context, "com.ss.android.ugc.aweme.lite", "ttcjpay://dypay/awemelite", null)

    fun isHotsoonInstalled(context: Context?): Boolean =
        checkAppInstalled(context, "com.ss.android.ugc.live", "dypay8663://dypay/cashier", null)

    /** Whether the user is signed in to the app whose login-status provider is [authority]; null when it can't tell. */
    fun queryLoginStatus(context: Context?, authority: String): Boolean? = try {
        context?.contentResolver?.query(Uri.parse("content://$authority"), null, null, null, null)?.use {
            if (it.moveToFirst()) it.getInt(0) == 1 else null
        }
    } catch (e: Exception) {
        null
    }
}
