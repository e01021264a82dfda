// Stands in for the vendor's Douyin pay SDK class com.ss.android.dypay.utils.GotoDyLauncher (IntentLauncher
// elsewhere in the fragment): opens the chosen Douyin app for the pay, for a result (request code), and tells
// the caller whether it started.
package com.ss.android.dypay.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri

object GotoDyLauncher {
    interface Callback {
        fun onSuccess()
        fun onFail(failMsg: String)
        fun onCancel()
    }

    interface LaunchCallback {
        fun onFailure(failMsg: String)
        fun onStarted()
        fun onSuccess()
    }

    class OnStartSuccess(val callback: Callback) : () -> Unit {
        override fun invoke() = callback.onSuccess()
    }

    class OnStartFail(val callback: Callback) : (String) -> Unit {
        override fun invoke(failMsg: String) = callback.onFail(failMsg)
    }

    class OnStartError(val callback: Callback) : (String) -> Unit {
        override fun invoke(failMsg: String) = callback.onFail(failMsg)
    }

    fun packageOf(status: AppInstallChecker.AppInstallStatus): String = when (status) {
        AppInstallChecker.AppInstallStatus.LITE -> "com.ss.android.ugc.aweme.lite"
        AppInstallChecker.AppInstallStatus.LIVE -> "com.ss.android.ugc.live"
        else -> AppInstallChecker.DY_PACKAGE
    }

    /** A VIEW intent for the app of [status]; [setData] puts the pay scheme and extras on it. */
    fun buildLaunchIntent(status: AppInstallChecker.AppInstallStatus, setData: (Intent) -> Unit): Intent {
        val intent = Intent(Intent.ACTION_VIEW).setPackage(packageOf(status))
        setData(intent)
        return intent
    }

    fun launch(activity: Activity, intent: Intent, requestCode: Int, callback: LaunchCallback) {
        val target = if (intent.action == Intent.ACTION_CHOOSER) intent.getParcelableExtra(Intent.EXTRA_INTENT) ?: intent else intent
        if (target.resolveActivity(activity.packageManager) == null) {
            callback.onFailure("no activity for $target")
            return
        }
        try {
            activity.startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            callback.onFailure(e.toString())
            return
        }
        callback.onStarted()
        callback.onSuccess()
    }

    /** Opens [url] (the pay's evoke URL) in the app of [status]. */
    fun launchDy(activity: Activity, url: String, status: AppInstallChecker.AppInstallStatus, callback: Callback) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(packageOf(status))
        if (intent.resolveActivity(activity.packageManager) == null) {
            callback.onFail("no activity for $url")
            return
        }
        try {
            activity.startActivity(intent)
            callback.onSuccess()
        } catch (e: Exception) {
            callback.onFail(e.toString())
        }
    }
}
