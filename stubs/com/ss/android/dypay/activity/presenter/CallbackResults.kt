// Stands in for the vendor's Douyin pay SDK class com.ss.android.dypay.activity.presenter.CallbackResults:
// helpers that CashierLauncher and EntrancePresenter call (the pay params as JSON, the launch transition,
// a start for a result that tells whether it started).
package com.ss.android.dypay.activity.presenter

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.ViewGroup
import com.ss.android.dypay.api.DyPayConstant
import com.ss.android.dypay.utils.Codes
import com.ss.android.dypay.webview.JsResponder
import org.json.JSONObject

object CallbackResults {
    fun safeInstance(map: Map<String, Any?>): JSONObject {
        val json = JSONObject()
        map.forEach { (key, value) -> try { json.put(key, value) } catch (ignored: Exception) {} }
        return json
    }

    /** Applies the host's enter animation (DyPay.setAnimationResourceMap) to a launch from [activity]. */
    fun registerActivity(activity: Activity) {
        val anims = Codes.codeMap ?: return
        activity.overridePendingTransition(anims[DyPayConstant.DY_PAY_SDK_ACTIVITY_FADE_IN_ANIMATION_KEY] ?: 0,
            anims[DyPayConstant.DY_PAY_SDK_ACTIVITY_FADE_OUT_ANIMATION_KEY] ?: 0)
    }

    /** Lets [root] lay out under the status bar (and the navigation bar) unless asked to keep clear of them. */
    fun applyContentInsets(activity: Activity, root: ViewGroup?, fitStatusBar: Boolean, fitNavigationBar: Boolean) {
        root?.fitsSystemWindows = fitStatusBar || fitNavigationBar
    }

    fun supportsTransparentStatusBar(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    fun setSystemUiFlags(activity: Activity, flags: Int) {
        activity.window?.decorView?.let { it.systemUiVisibility = it.systemUiVisibility or flags }
    }

    fun resetStatusBar(activity: Activity) {
        activity.window?.decorView?.systemUiVisibility = 0
    }

    fun statusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    fun success(responder: JsResponder, msg: String = "success", code: Int = 1, data: JSONObject? = null) {
        responder.success(msg, code, data)
    }

    fun error(responder: JsResponder, msg: String) {
        responder.error(msg, 0, null)
    }

    fun urlOrDefault(url: String?, default: String): String = if (url.isNullOrEmpty()) default else url

    /** No transition for the screen that [activity] opens or closes. */
    fun removeTransition(activity: Activity) {
        activity.overridePendingTransition(0, 0)
    }

    /** Starts [intent] for [requestCode]: [onSuccess] once started, [onFail] when nothing answers it, [onError] on another failure. */
    fun startActivitySafely(activity: Activity, intent: Intent, requestCode: Int, onSuccess: (() -> Unit)?,
                            onFail: ((String) -> Unit)?, onError: ((String) -> Unit)?) {
        if (intent.component == null && intent.resolveActivity(activity.packageManager) == null) {
            onFail?.invoke("no activity for $intent")
            return
        }
        try {
            activity.startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            onFail?.invoke(e.toString())
            return
        } catch (e: Exception) {
            onError?.invoke(e.toString())
            return
        }
        onSuccess?.invoke()
    }
}
