// Stands in for the vendor's Douyin pay SDK class com.ss.android.dypay.activity.presenter.EntranceDependencies
// (EntranceDeps and EntranceModel elsewhere in the fragment): the entrance screen's pay model, bound to the
// pay info that CashierLauncher hands over, and the route, config-source and login-option kinds.
package com.ss.android.dypay.activity.presenter

import android.app.Activity
import com.ss.android.dypay.base.settings.ConfigManager
import com.ss.android.dypay.base.settings.SdkConfig
import com.ss.android.dypay.bean.PayInfo
import com.ss.android.dypay.utils.AppInstallChecker
import org.json.JSONObject
import java.lang.ref.WeakReference

class EntranceDependencies : EntranceParams {
    private var activity: WeakReference<Activity>? = null
    private var request = EntryRequest("{}", JSONObject(), PayInfo())

    fun bindRequest(activity: Activity, request: EntryRequest) {
        this.activity = WeakReference(activity)
        this.request = request
    }

    fun getPayParam(key: String): String = request.payInfoObj.optString(key)

    fun getPayInfo(): String = request.payInfoText

    fun getOrderParams(): PayInfo = request.payInfo

    override fun getSdkConfig(): SdkConfig? = ConfigManager.getConfig(request.payInfo.partnerId, request.payInfo.appId)

    /** The main Douyin app answering its pay scheme; Lite and Live are chosen by the presenter's login option. */
    fun getAppStatus(): AppInstallChecker.AppInstallStatus =
        if (AppInstallChecker.checkInstalled(activity?.get(), "dypay://aweme")) AppInstallChecker.AppInstallStatus.MAIN
        else AppInstallChecker.AppInstallStatus.UNAVAILABLE

    class EntryRequest(val payInfoText: String, val payInfoObj: JSONObject, val payInfo: PayInfo)

    enum class RouteType(val trigger: String) {
        NORMAL("normal"), NO_RESULT_RETRY("no_result_retry"), H5("h5"), LOGIN_OPT("login_opt")
    }

    enum class ConfigSource(val value: String) {
        UNKNOWN("unknown"), CACHE("cache"), SYNC_NET("sync_net"), REVEAL("reveal")
    }

    enum class LoginType { AWEME_LOGIN_OPT, AWEME_LITE_LOGIN_OPT, AWEME_HOTSOON_LOGIN_OPT }
}
