/*
 * Starts payments and configures them. Companion functions write process-wide settings into
 * CoreConfig and Codes and return the companion so calls can be chained, and isDypayAppUsable
 * checks for installed handler apps and reports the outcome as an event. Each instance registers
 * its activity in ActivityHolder and loads the logging implementation by reflection in init, then
 * pay hands the parameters to a CashierLauncher.
 */
package com.ss.android.dypay.api

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import com.ss.android.dypay.base.ActivityHolder
import com.ss.android.dypay.base.AppLogApi
import com.ss.android.dypay.base.AppLogHolder
import com.ss.android.dypay.base.DeviceIdProvider
import com.ss.android.dypay.base.report.EventReporter
import com.ss.android.dypay.core.CashierLauncher
import com.ss.android.dypay.core.CoreConfig
import com.ss.android.dypay.utils.AppInstallChecker
import com.ss.android.dypay.utils.Codes
import org.json.JSONObject
import java.lang.ref.WeakReference
import kotlin.ReplaceWith

class DyPay(var activity: Activity?) {

    companion object {
        private const val CJ_PAY_SDK_VERSION = "1.1.0.6"
        private const val JSON_VERSION = 1

        /**
         * Stores into shared CoreConfig, so the value applies to every later payment; returning
         * this allows DyPay.setAppId(id).setDyPayCallback(cb).
         */
        @JvmStatic
        fun setAppId(appId: String?): DyPay.Companion {

            CoreConfig.appId = appId
            return this
        }

        @JvmStatic
        fun setDyPayCallback(eventCallback: IDyPayEventCallback?): DyPay.Companion {
            CoreConfig.eventCallback = eventCallback
            return this
        }

        /**
         * 设置动画资源map
         * @param animationResourceMap
         * @return
         */
        fun setAnimationResourceMap(animationResourceMap: Map<String, Int>?): Companion {
            // Assigns the map as given, so a null argument replaces any earlier map.
            Codes.codeMap = animationResourceMap
            return this
        }

        /**
         * 用户是否已经安装抖音，推荐使用 [isDypayAppUsable]
         *
         * @param context 判断所在的上下文
         * @return 已安装抖音
         */
        @Deprecated(
            "此方法已弃用,推荐使用isDypayAppUsable方法来判断抖音支付是否可用",
            ReplaceWith("DyPay.isDypayAppUsable(context)",
                "com.ss.android.dypay.api.DyPay")
        )
        @JvmStatic
        fun isDyInstalled(context: Context?): Boolean {
            return AppInstallChecker.checkInstalled(context, null)
        }

        @JvmStatic
        fun isDypayAppUsable(context: Context?): Boolean {
            if (context != null) {
                // Keeps only a weak reference to the context, which may be any Context, not just
                // an Activity.
                ActivityHolder.activity = WeakReference(context)
            }
            try {
                // Loaded once by reflection; any Throwable, such as a missing class, is swallowed
                // and leaves appLogApi null, so initMiniAppLog below is skipped.
                if (AppLogHolder.appLogApi == null) {
                    AppLogHolder.appLogApi = Class.forName("com.ss.android.dypay.base.ToBAppLogImpl").newInstance() as? AppLogApi
                }
            } catch (t: Throwable) {
            }
            AppLogHolder.appLogApi?.initMiniAppLog(context)
            // True when any of the three checks succeeds, tried in order and stopping at the first
            // match; a null context gives false without checking.
            val result = if (context != null) {
                AppInstallChecker.checkInstalled(context, "dypay://aweme")
                        || AppInstallChecker.checkAppInstalled(context, "com.ss.android.ugc.aweme.lite", "ttcjpay://dypay/awemelite", null)
                        || AppInstallChecker.checkAppInstalled(context, "com.ss.android.ugc.live", "dypay8663://dypay/cashier", null)
            } else {
                false
            }
            EventReporter.collectAppInfo(context)
            val properties = JSONObject()
            // Each put is wrapped separately so one failing key does not stop the others from
            // being added.
            try {
                properties.put("result", if (result) "1" else "0")
            } catch (ignore:Exception) {
            }
            val packageName = context?.packageName ?: ""
            try {
                properties.put("outer_pkg_name", packageName)
            } catch (ignore: Exception) {
            }

            var appName:String = ""
            val activity = context as? Activity
            // The app label is looked up only when the context is an Activity; otherwise, or if
            // the lookup throws, outer_app_name stays empty.
            if (activity != null) {
                try {
                    val packageManager = activity.packageManager
                    if (packageManager != null) {
                        appName = packageManager.getApplicationLabel(
                            packageManager.getApplicationInfo(
                                activity.packageName ?: "",
                                PackageManager.GET_META_DATA
                            )
                        ).toString()
                    }
                } catch (e: Exception) {
                }
            }
            try {
                properties.put("outer_app_name", appName)
            } catch (ignore: Exception) {
            }
            try {
                properties.put("outer_sdk_version", CJ_PAY_SDK_VERSION)
            } catch (ignore: Exception) {
            }
            var did = DeviceIdProvider.getDeviceId()
            try {
                properties.put(DyPayConstant.KEY_OUTER_DID, did)
            } catch (ignore: Exception) {
            }

            // Sent with no pay session; the event carries result, outer_pkg_name, outer_app_name,
            // outer_sdk_version and outer_did, and reporting does not change the returned result.
            EventReporter.reportEvent(paySession = null, "out_wallet_cashier_isdypayusable", properties, -1)

            return result
        }

        @JvmStatic
        fun getSdkVersion(): String {
            // Returns JSON_VERSION as text, which gives "1", not CJ_PAY_SDK_VERSION.
            return JSON_VERSION.toString()
        }
    }

    /**
     * Synchronized on this instance, so concurrent pay calls on one DyPay run one at a time;
     * isShowLoading defaults to true.
     */
    @Deprecated("此方法已弃用")
    @Synchronized
    fun pay(payInfo: String?, callback: IDyPayResultCallback?, isShowLoading: Boolean = true) {
        if (!payInfo.isNullOrEmpty()) {
            val payInfoMap = mutableMapOf<String, String>()
            // Malformed JSON falls back to an empty object, so the launcher is still started, with
            // an empty map, rather than reporting an error.
            val json = try {
                JSONObject(payInfo)
            } catch (e: Exception) {
                JSONObject()
            }
            try {
                val iterator = json.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    // optString turns every value into text, e.g. {"amount":100} yields
                    // amount="100".
                    val value = json.optString(key)
                    payInfoMap[key] = value
                }
            } catch (ignore: Exception) {
            }
            // This JSON path launches with isBdPay false; the map overload below uses true.
            CashierLauncher(
                activity = activity,
                params = payInfoMap,
                resultCallback = callback,
                showLoading = isShowLoading,
                isBdPay = false
            ).startPay()
        } else {
            // Null or empty payInfo is reported through the callback with the failure code instead
            // of throwing; a null callback means nothing is reported.
            callback?.onResult(DyPayConstant.getErrorResult("payInfo is null or empty"))
        }
    }

    /**
     * 传入支付参数，调起支付
     * @param payInfo 支付参数
     * @param callback 支付结果回调
     * @param isShowLoading 是否显示loading
     */
    @Synchronized
    fun pay(payInfo: Map<String, String>?, callback: IDyPayResultCallback?, isShowLoading: Boolean = true) {
        if (!payInfo.isNullOrEmpty()) {
            CashierLauncher(
                activity = activity,
                params = payInfo,
                resultCallback = callback,
                showLoading = isShowLoading,
                isBdPay = true
            ).startPay()
        } else {
            callback?.onResult(DyPayConstant.getErrorResult("payInfo is null or empty"))
        }
    }

    /**
     * Runs on construction: a null activity leaves ActivityHolder unchanged, and the logging
     * implementation is loaded the same way as in isDypayAppUsable.
     */
    init {
        activity?.let {
            ActivityHolder.activity = WeakReference(activity)
        }
        try {
            if (AppLogHolder.appLogApi == null) {
                AppLogHolder.appLogApi = Class.forName("com.ss.android.dypay.base.ToBAppLogImpl").newInstance() as? AppLogApi
            }
        } catch (t: Throwable) {
        }
        AppLogHolder.appLogApi?.initMiniAppLog(activity)
    }
}
