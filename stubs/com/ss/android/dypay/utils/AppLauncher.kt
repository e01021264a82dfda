// Stands in for the vendor's Douyin pay SDK class com.ss.android.dypay.utils.AppLauncher: whether the SDK is
// opening another app, the tag of the pay session, and opening a URL or Douyin's app-market page (the H5
// cashier's openUrl/openMarket commands).
package com.ss.android.dypay.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

object AppLauncher {
    @JvmField
    var sessionTag = ""
    @JvmField
    var launching = false

    fun setLaunching(context: Context?, launching: Boolean) {
        this.launching = launching
    }

    /** A market URL of the host's own for Douyin's page; none by default. */
    @JvmField
    var marketUrl = ""

    /** Opens [url] in the app that answers it; false when none does. */
    fun launch(activity: Activity, url: String): Boolean = start(activity, Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    /** Opens Douyin's page in the app market, in the Xiaomi market when [xiaomi]. */
    fun openMarket(activity: Activity, xiaomi: Boolean) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppInstallChecker.DY_PACKAGE))
        if (xiaomi) intent.setPackage("com.xiaomi.market")
        start(activity, intent)
    }

    private fun start(activity: Activity, intent: Intent): Boolean = try {
        if (intent.resolveActivity(activity.packageManager) == null) false else {
            activity.startActivity(intent)
            true
        }
    } catch (e: Exception) {
        false
    }
}
