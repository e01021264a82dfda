/*
 * Drives the entry page of an out-of-app payment. It launches an installed target app with a deep
 * link that carries the pay info and two binder callbacks, and falls back to an in-app H5 cashier
 * page when no app is installed or the user retries. startActivity is the main path: it shows
 * loading, may hook Instrumentation, picks an intent style, launches through GotoDyLauncher and
 * then polls the top activity. notifyResult, checkResult and onActivityPayResult feed results
 * back, and onResult hands the final result to CoreConfig.callback and closes the page. The flags
 * and reason maps are shared state that startActivity resets and openH5 reads.
 */
package com.ss.android.dypay.activity.presenter

import android.app.Activity
import android.app.Instrumentation
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcel
import android.os.ResultReceiver
import com.ss.android.dypay.activity.ContinuePayStartFailLogger
import com.ss.android.dypay.activity.DefaultStartFailLogger
import com.ss.android.dypay.activity.DyPayH5Activity
import com.ss.android.dypay.activity.presenter2.CountdownPresenter
import com.ss.android.dypay.activity.presenter2.InstrumentationPresenter
import com.ss.android.dypay.activity.presenter2.LoginOptPresenter
import com.ss.android.dypay.activity.receiver.ResultCheckReceiver
import com.ss.android.dypay.activity.receiver.ResultNotifyReceiver
import com.ss.android.dypay.base.PayOrder
import com.ss.android.dypay.base.report.EventReporter
import com.ss.android.dypay.base.settings.ConfigManager
import com.ss.android.dypay.base.settings.LoginRequest
import com.ss.android.dypay.base.settings.UninstallHandle
import com.ss.android.dypay.core.CoreConfig
import com.ss.android.dypay.utils.AppInstallChecker
import com.ss.android.dypay.utils.AppLauncher
import com.ss.android.dypay.utils.Cancellable
import com.ss.android.dypay.utils.ComponentCheckResult
import com.ss.android.dypay.utils.Countdown
import com.ss.android.dypay.utils.ActivityPoller
import com.ss.android.dypay.utils.DeviceUtils
import com.ss.android.dypay.utils.DyActivityResultMonitor
import com.ss.android.dypay.utils.GotoDyLauncher
import com.ss.android.dypay.utils.NoopCancellable
import com.ss.android.dypay.utils.TopActivityChecker
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the view and the data source, and acts as the PresenterCallback target for the two
 * ResultReceiver wrappers built in setIntentData.
 */
class EntrancePresenter(
    val host: EntranceView,
    val payModel: EntranceDependencies,
) : PresenterCallback {

    var resumed = false

    /**
     * Incremented on every continuePay call; from the second call on, continuePay opens the H5
     * page directly without another config check.
     */
    var retryCount = 0

    /**
     * Set to true when the first launch fails and the explicit router-activity fallback in
     * startActivity is used.
     */
    var routeLaunched = false

    var loginDialogShown = false

    /**
     * True once the target app sends code 1000 through notifyResult; startActivity resets it
     * before each launch, and openH5 sets the show_toast extra to its negation.
     */
    var resultReceived = false

    var startTime: Long = 0

    /**
     * The foreground-activity poller started by the last startActivity; it is cancelled and
     * replaced on the next launch, so only one runs at a time.
     */
    var pendingTask: Cancellable? = null

    /**
     * Extra diagnostic text for openH5; startActivity clears it before each launch, and openH5
     * only uses it when it is not blank.
     */
    var unexpectedPageInfo: String? = null

    @Volatile
    var failReasonMap: Map<String, String>? = null

    /**
     * Passed unchanged to the H5 page as the monitor_reason extra when it is not null.
     */
    @Volatile
    var monitorReasonMap: Map<String, String>? = null

    /**
     * Loading and countdown UI; startActivity starts it, and checkResult and the continuePay paths
     * cancel it.
     */
    var loadingView: CountdownPresenter? = null

    /**
     * Holds the tracker whose countdown onStartActivitySuccess restarts, and the Instrumentation
     * and monitor set up in startActivity.
     */
    var activityHolder: InstrumentationPresenter? = null

    /**
     * When non-null, resolveAppStatus may switch from the main app to the lite or live app.
     */
    var activityRef: LoginOptPresenter? = null

    /**
     * Handles the case where the target app is not installed, based on the uninstall config.
     */
    fun applyConfig(configSource: EntranceDependencies.ConfigSource, config: UninstallHandle?) {
        var sdkExt = ""
        // A null config counts as needHandle 1, so a missing config still opens the H5 page; any
        // other value ends the payment with code "2".
        if ((config?.needHandle ?: 1) == 1) {
            AppLauncher.setLaunching(host.getEntranceView(), false)
            // Uses the configured URL, or the built-in fallback page when the config or its url is
            // absent.
            val badgeUrl = CallbackResults.urlOrDefault(config?.url, FALLBACK_WEB)
            val activity: Activity? = host.getEntranceView()
            val payInfo = payModel.getPayInfo()
            val mergedPayInfo = DyPayH5Activity.mergeSign(payInfo)
            // A payInfo that is not valid JSON leaves sdk_ext as an empty string and does not stop
            // the launch.
            try {
                sdkExt = JSONObject(payInfo).optString("sdk_ext")
            } catch (e: JSONException) {
            }
            if (activity != null) {
                val launchIntent = Intent(activity, DyPayH5Activity::class.java).apply {
                    putExtra("url", badgeUrl)
                    putExtra("payInfo", mergedPayInfo)
                    putExtra("sdk_ext", sdkExt)
                }
                // Starts the H5 page with a 3000 ms limit, using the default start-failure logger
                // and no success or error callback.
                CallbackResults.startActivitySafely(
                    activity, launchIntent, 3000, null,
                    DefaultStartFailLogger, null
                )
            }
            // from_source is "uninstall" here, while openH5 reports "cancel", so the two H5 entry
            // points can be told apart.
            logStage(actionName = "open_h5", json = JSONObject().also {
                try { it.put("config_source", configSource.value) } catch (ignore: Exception) { }
                try { it.put("from_source", "uninstall") } catch (ignore: Exception) { }
            })
        } else {
            // Ends the flow with code "2" and a fixed message; onResult also finishes the page.
            onResult("2", "未安装抖音", "")
            EventReporter.reportEventDefault("out_wallet_cashier_uninstalled", JSONObject())
        }
    }

    /**
     * Picks the app to launch, preferring Douyin Lite or Huoshan when the login
     * option or the login status of the installed apps asks for it.
     */
    fun resolveAppStatus(): AppInstallChecker.AppInstallStatus {
        // Begins with the installed-app status from the model, and only a MAIN result can be
        // swapped below.
        var appStatus = payModel.getAppStatus()
        val loginOpt = activityRef
        if (loginOpt != null) {
            val available = AppInstallChecker.AppInstallStatus.MAIN
            // The first two branches follow the static login type chosen by onActivityPayResult:
            // AWEME_LITE_LOGIN_OPT gives LITE and AWEME_HOTSOON_LOGIN_OPT gives LIVE, but only if
            // that app is installed.
            appStatus = if (appStatus == available
                && LoginOptPresenter.defaultLoginType == EntranceDependencies.LoginType.AWEME_LITE_LOGIN_OPT
                && AppInstallChecker.isAwemeLiteInstalled(loginOpt.view?.get()?.getEntranceView())
            ) {
                AppInstallChecker.AppInstallStatus.LITE
            } else if (appStatus == available
                && LoginOptPresenter.defaultLoginType == EntranceDependencies.LoginType.AWEME_HOTSOON_LOGIN_OPT
                && AppInstallChecker.isHotsoonInstalled(loginOpt.view?.get()?.getEntranceView())
            ) {
                AppInstallChecker.AppInstallStatus.LIVE
            } else {
                val config = loginOpt.model?.get()?.getSdkConfig()
                // With loginOpt 2, LITE is picked only when the main app reports logged out and
                // the lite app reports logged in; a null (unknown) login status fails both ==
                // checks, so the status stays MAIN.
                if (config != null && config.loginOpt == 2 && appStatus == available
                    && AppInstallChecker.isAwemeLiteInstalled(loginOpt.view?.get()?.getEntranceView())
                    && AppInstallChecker.queryLoginStatus(
                        loginOpt.view?.get()?.getEntranceView(),
                        "com.ss.android.ugc.aweme.cjpay.loginstatus.provider"
                    ) == false
                    && AppInstallChecker.queryLoginStatus(
                        loginOpt.view?.get()?.getEntranceView(),
                        "com.ss.android.ugc.aweme.lite.cjpay.loginstatus.provider"
                    ) == true
                ) {
                    AppInstallChecker.AppInstallStatus.LITE
                } else {
                    appStatus
                }
            }
        }
        return appStatus
    }

    /**
     * Route callback coming from the target app through the ResultNotifyReceiver passed as
     * open_dy_callback. It always returns true, even when the tracker throws.
     */
    override fun notifyResult(code: Int, bundle: Bundle?): Boolean {
        try {
            val presenter = activityHolder

            // 1000: the target app reported that it has been launched
            if (presenter != null && code == 1000) {
                resultReceived = true
            }

            // Every code, including 1000, is passed on to the tracker so it can update its own
            // state.
            presenter?.tracker?.onRouteCallback(code, bundle)
        } catch (e: Throwable) {
            // errors from the route callback are ignored
        }
        return true
    }

    /**
     * Called when the launch in startActivity succeeds; it restarts the tracker's countdown for
     * this route.
     */
    fun onStartActivitySuccess(startScene: EntranceDependencies.RouteType) {
        logStage(
            actionName = "start_activity_success"
        )
        val presenter = activityHolder
        if (presenter != null) {
            val triggerFrom = startScene.trigger
            val tracker = presenter.tracker
            if (tracker != null) {
                // Cancels any running countdown first, so an earlier launch's timer cannot fire
                // alongside the new one.
                tracker.timer?.cancel()
                tracker.state = "CALLING"
                tracker.tickCount = 0
                // The new countdown starts in the CALLING state with tickCount 0 and uses the
                // tracker's own timeout and interval values, tagged with the route's trigger.
                val timer = Countdown(tracker, triggerFrom, tracker.timeoutMillis, tracker.intervalMillis)
                tracker.timer = timer
                timer.start()
            }
        }
        CallbackResults.removeTransition(host.getEntranceView())
    }

    /**
     * Fills in the deep-link URI and every extra the target app reads; used for the first launch
     * and again for the fallback router intent.
     */
    fun setIntentData(intent: Intent) {
        // payInfo is appended to the query as it is, with no URL encoding.
        val query = "?payInfo=" + payModel.getPayInfo()
        // The scheme comes from resolveAppStatus and not from the status passed to startActivity;
        // for MAIN and other values it depends on AppInstallChecker.paySource, see schemeByMode.
        val uri = when (resolveAppStatus()) {
            AppInstallChecker.AppInstallStatus.LITE -> Uri.parse(URI_SCHEME_AWEME_LITE + query)
            AppInstallChecker.AppInstallStatus.LIVE -> Uri.parse(URI_SCHEME_AWEME + query)
            else -> Uri.parse(schemeByMode(AppInstallChecker.paySource) + query)
        }
        intent.data = uri

        // Re-create the receivers from a parcel so the target app needs no custom receiver class
        val hideLoadingReceiver: ResultReceiver = ResultCheckReceiver(this)
        val hideLoadingParcel = Parcel.obtain()
        hideLoadingReceiver.writeToParcel(hideLoadingParcel, 0)
        hideLoadingParcel.setDataPosition(0)
        // createFromParcel gives a plain ResultReceiver whose send calls go back across the binder
        // to ResultCheckReceiver, which then calls checkResult.
        val hideLoadingCallback = ResultReceiver.CREATOR.createFromParcel(hideLoadingParcel)
        // The parcel can be recycled right away because the new receiver already holds the binder
        // it read.
        hideLoadingParcel.recycle()
        intent.putExtra("hide_loading_callback", hideLoadingCallback)

        // This receiver goes through the same round trip; its calls reach notifyResult.
        val openDyReceiver: ResultReceiver = ResultNotifyReceiver(this)
        val openDyParcel = Parcel.obtain()
        openDyReceiver.writeToParcel(openDyParcel, 0)
        openDyParcel.setDataPosition(0)
        val openDyCallback = ResultReceiver.CREATOR.createFromParcel(openDyParcel)
        openDyParcel.recycle()
        intent.putExtra("open_dy_callback", openDyCallback)

        val installConfig = payModel.getSdkConfig()
        // "1" only when the SDK config exists and loginOpt is exactly 1; a missing config gives
        // "0".
        intent.putExtra("support_login_opt", if (installConfig != null && installConfig.loginOpt == 1) "1" else "0")
        val bizBundle = Bundle()
        bizBundle.putString("cj_biz_tag", payModel.getSdkConfig()?.bizTarStr)
        // putExtras merges the bundle's keys into the top level of the intent, so the target app
        // reads cj_biz_tag as a plain extra.
        intent.putExtras(bizBundle)

        // Session fields are only added when a current PayOrder exists; otherwise the intent
        // carries no session or event extras.
        val order = PayOrder.current
        if (order != null) {
            val sessionBundle = Bundle()
            sessionBundle.putString("clientSessionId", order.clientSessionId)
            sessionBundle.putString("cjAppId", order.appId)
            sessionBundle.putString("cjSource", order.cjSource)
            sessionBundle.putString("merchantId", order.merchantId)
            sessionBundle.putLong("baselineTime", order.clientBaseTime)
            val eventParams = order.extraParams
            if (eventParams != null) {
                val paramsBundle = Bundle()
                for ((key, value) in eventParams) {
                    // Null values are skipped, so such a key is simply missing from eventParams.
                    if (value == null) {
                        continue
                    }
                    when (value) {
                        is Boolean -> paramsBundle.putBoolean(key, value)
                        is String -> paramsBundle.putString(key, value)
                        is Int -> paramsBundle.putInt(key, value)
                        is Long -> paramsBundle.putLong(key, value)
                        is Double -> paramsBundle.putDouble(key, value)
                        is Float -> paramsBundle.putFloat(key, value)
                        else -> paramsBundle.putString(key, "Type not supported: " + value.javaClass.name)
                    }
                }
                sessionBundle.putBundle("eventParams", paramsBundle)
            }
            intent.putExtras(sessionBundle)
        }
    }

    /**
     * Delivers the final result to the host callback at most once and closes the entry page.
     */
    fun onResult(statusCode: String, message: String, data: String = "") {
        CoreConfig.callback?.onResult(
            mapOf("resultCode" to statusCode, "errorMsg" to message, "extraParams" to data)
        ) ?: run {
            EventReporter.reportException("dypay_result_callback_null")
        }
        // Clearing the callback makes later calls, such as a second result, report the exception
        // instead of calling the host twice.
        CoreConfig.callback = null
        try {
            host.getEntranceView().finish()
            CallbackResults.removeTransition(host.getEntranceView())
        } catch (ignored: Throwable) {}
    }

    /**
     * Handles the user's request to keep paying on the web page after leaving the target app.
     */
    fun continuePay() {
        // E.g. first call: retryCount 1, so the config is checked; second call: 2, so the H5 page
        // opens directly with source UNKNOWN and the cached uninstall config.
        retryCount++
        if (retryCount > 1) {
            openH5(
                scene = "try_continue_pay",
                callbackSource = EntranceDependencies.ConfigSource.UNKNOWN,
                config = payModel.getSdkConfig()?.uninstallHandle
            )
            loadingView?.cancelCountdown()
            return
        }
        loadingView?.showPayInfo()
        // Only one of these lambdas runs: onCacheHit when cached settings are still fresh,
        // otherwise onResult after the network fetch.
        checkDyInstalled(
            scene = "try_continue_pay",
            onCacheHit = {
                openH5(
                    scene = "try_continue_pay",
                    callbackSource = EntranceDependencies.ConfigSource.CACHE,
                    config = payModel.getSdkConfig()?.uninstallHandle
                )
                loadingView?.cancelCountdown()
            },
            onResult = { source, config ->
                openH5("try_continue_pay", source, config)
                loadingView?.cancelCountdown()
            }
        )
    }

    /**
     * Opens the H5 cashier after the user cancels or retries, passing diagnostic extras about why
     * the app flow did not finish.
     */
    fun openH5(
        scene: String,
        callbackSource: EntranceDependencies.ConfigSource,
        config: UninstallHandle?
    ) {
        val baseUrl = CallbackResults.urlOrDefault(config?.url, FALLBACK_WEB)
        val realUnexpectedPage = unexpectedPageInfo?.takeIf { it.isNotBlank() }
        // Builds a copy of failReasonMap with unexpected_page_info added, so the shared map is
        // left as it is; if the info is null or blank the map is used unchanged, possibly null.
        val enhancedReasons = when {
            realUnexpectedPage != null -> {
                val reasons = failReasonMap?.toMutableMap() ?: mutableMapOf()
                reasons["unexpected_page_info"] = realUnexpectedPage
                reasons
            }
            else -> failReasonMap
        }
        val activity: Activity? = host.getEntranceView()
        val payInfo = payModel.getPayInfo()
        // No code 1000 since the last launch counts as a timeout, and that sets show_toast.
        val isTimeout = !resultReceived
        val consumeTimeMap = monitorReasonMap
        val mergedPayInfo = DyPayH5Activity.mergeSign(payInfo)
        val sdkExt = try {
            JSONObject(payInfo).optString("sdk_ext")
        } catch (e: JSONException) {
            ""
        }

        if (activity != null) {
            val launchIntent = Intent(activity, DyPayH5Activity::class.java).apply {
                putExtra("url", baseUrl)
                putExtra("payInfo", mergedPayInfo)
                putExtra("scene", scene)
                putExtra("show_toast", isTimeout)

                // Extras whose map is null are left out, not sent as empty JSON.
                enhancedReasons?.let {
                    putExtra("fail_reason", CallbackResults.safeInstance(it).toString())
                }

                consumeTimeMap?.let {
                    putExtra("monitor_reason", CallbackResults.safeInstance(it).toString())
                }

                putExtra("sdk_ext", sdkExt)
            }
            // Uses the continue-pay failure logger to tell start failures here apart from the ones
            // in applyConfig.
            CallbackResults.startActivitySafely(
                activity, launchIntent, 3000, null,
                ContinuePayStartFailLogger, null
            )
        }

        val reportParams = JSONObject().also {
            try {
                it.put("config_source", callbackSource.value)
            } catch (ignore: Exception) {}
            try {
                it.put("from_source", "cancel")
            } catch (ignore: Exception) {}
        }
        logStage("open_h5", json = reportParams)
    }

    /**
     * Decides whether cached settings are fresh enough, or a fetch is needed, before the H5 page
     * is opened.
     */
    fun checkDyInstalled(
        scene: String,
        onCacheHit: () -> Unit,
        onResult: (EntranceDependencies.ConfigSource, UninstallHandle?) -> Unit
    ) {
        val orderParams = payModel.getOrderParams()
        val request = LoginRequest(orderParams.partnerId, orderParams.appId, orderParams.prepayId)
        if (scene.isNotEmpty()) {
            request.scene = scene
        }

        val sp = ConfigManager.getPrefs()
        // Last fetch time is stored per merchant and app, under the key merchantId + appId +
        // "last_update_time".
        val spKey = request.merchantId + request.appId + "last_update_time"
        val lastUpdateTime = sp?.getLong(spKey, 0L) ?: 0L
        val cdTime = ConfigManager.getConfig(request.merchantId, request.appId)
        // settingsCacheTimeout is in seconds and defaults to 3600, e.g. 600 becomes 600000 ms.
        val cdTimeMs = (cdTime?.settingsCacheTimeout ?: 3600) * 1000L

        val now = System.currentTimeMillis()
        // Fresh only when a cached config exists and the last update is within the window; with no
        // stored time, lastUpdateTime is 0, so the cache counts as expired.
        if (cdTime != null && now - lastUpdateTime < cdTimeMs) {
            onCacheHit()
            // On a cache hit the settings are still fetched again, with no callback, so the cache
            // gets refreshed without delaying the page.
            checkInstallation(scene, null)
        } else {
            checkInstallation(source = scene) { isSuccess ->
                val src = if (isSuccess) {
                    EntranceDependencies.ConfigSource.SYNC_NET
                } else {
                    EntranceDependencies.ConfigSource.REVEAL
                }
                // A failed fetch still returns a config: UninstallHandle(1, FALLBACK_WEB) with
                // source REVEAL, so the caller still opens the fallback page.
                val config = if (isSuccess) {
                    payModel.getSdkConfig()?.uninstallHandle
                } else {
                    UninstallHandle(1, FALLBACK_WEB)
                }
                onResult(src, config)
            }
        }
    }

    /**
     * Builds the login request from the order params and asks ConfigManager to fetch the SDK
     * config; callback gets whether the fetch worked.
     */
    fun checkInstallation(
        source: String,
        callback: ((Boolean) -> Unit)?
    ) {
        val orderParams = payModel.getOrderParams()
        val request = LoginRequest(orderParams.partnerId, orderParams.appId, orderParams.prepayId)
        if (source.isNotEmpty()) {
            request.scene = source
        }
        ConfigManager.fetchConfig(host.getEntranceView(), request, false, callback)
    }

    /**
     * Call from the target app through the ResultReceiver sent as hide_loading_callback. Only code
     * 0 is handled: it hides loading and returns true; any other code returns false.
     */
    override fun checkResult(code: Int, bundle: Bundle?): Boolean {
        if (code != 0) {
            return false
        }
        return try {
            // The receiver may be called off the main thread, so the countdown UI is cancelled on
            // the UI thread.
            host.getEntranceView().runOnUiThread {
                loadingView?.cancelCountdown()
            }
            true
        } catch (error: Throwable) {
            true
        }
    }

    /**
     * Handles the activity result that comes back from the target app.
     */
    fun onActivityPayResult(intent: Intent?) {
        if (intent == null) {
            EventReporter.reportException("onActivityPayResult_intent_null")
            return
        }
        // A missing resultCode counts as "2".
        val statusCode = intent.getStringExtra("resultCode") ?: "2"
        when (statusCode) {
            "201" -> {
                LoginOptPresenter.defaultLoginType = EntranceDependencies.LoginType.AWEME_LITE_LOGIN_OPT
                startActivity(EntranceDependencies.RouteType.LOGIN_OPT, AppInstallChecker.AppInstallStatus.LITE)
            }
            "202" -> {
                LoginOptPresenter.defaultLoginType = EntranceDependencies.LoginType.AWEME_HOTSOON_LOGIN_OPT
                startActivity(EntranceDependencies.RouteType.LOGIN_OPT, AppInstallChecker.AppInstallStatus.LIVE)
            }
            else -> {
                // Any other code is final and goes to the host with default texts when the extras
                // are missing.
                onResult(
                    statusCode,
                    intent.getStringExtra("errorMsg") ?: "unknown",
                    intent.getStringExtra("extraParams") ?: ""
                )
            }
        }
    }

    /**
     * Reports a step of the middle-page process; json and json1 are passed through in this order.
     */
    fun logStage(
        actionName: String,
        failMsg: String = "",
        json: JSONObject? = null,
        json1: JSONObject? = null
    ) {
        EventReporter.reportProcessDesc("middle_page", actionName, failMsg, json, json1)
    }

    /**
     * Note the argument order: category goes before trace in the call.
     */
    fun reportMonitor(action: String, trace: JSONObject? = null, category: JSONObject? = null) {
        EventReporter.reportProcessDesc("monitor", action, "", category, trace)
    }

    /**
     * Launches the target app for a route and sets up every check that watches the outcome.
     */
    fun startActivity(route: EntranceDependencies.RouteType, status: AppInstallChecker.AppInstallStatus) {
        val loading = loadingView
        if (loading != null) {
            if (loading.view?.get()?.getEntranceView() != null) {
                // Loading is shown unless the entry intent has showLoading=false; a missing intent
                // or a missing extra counts as true.
                val showLoading = loading.view?.get()?.getEntranceIntent()?.getBooleanExtra("showLoading", true) != false
                if (showLoading) {
                    loading.startCountdown()
                    // The login-option route only shows the countdown, not the pay info.
                    if (route != EntranceDependencies.RouteType.LOGIN_OPT) {
                        loading.showPayInfo()
                    }
                }
            }
        }

        EventReporter.reportEventDefault("out_wallet_cashier_out_to_in", JSONObject().apply {
            try {
                put("trigger_from", route.trigger)
            } catch (ignored: Exception) {}
        })
        // Reset before each launch so that only a code 1000 from this launch marks the result as
        // received.
        resultReceived = false

        // Hook Instrumentation to detect ActivityResult in same process
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            val launchConfig = payModel.getSdkConfig()?.settings
            if (launchConfig != null && launchConfig.enableActivityMonitor) {
                val tracker = activityHolder
                if (tracker != null) {
                    val resultHandler = MonitorRemover(this, route)
                    val baseActivity = tracker.view?.get()?.getEntranceView()
                    // One monitor per tracker: if a monitor is already set, the hook is skipped,
                    // so repeated launches do not add duplicates.
                    if (baseActivity != null && tracker.monitor == null) {
                        val activityMonitor = DyActivityResultMonitor(resultHandler)
                        tracker.monitor = activityMonitor
                        if (tracker.instrumentation == null) {
                            // The Activity's Instrumentation is read by reflection once and kept
                            // on the tracker; if reflection fails it stays null and addMonitor is
                            // not called.
                            tracker.instrumentation = try {
                                val declaredField = Activity::class.java.getDeclaredField("mInstrumentation")
                                declaredField.isAccessible = true
                                declaredField.get(baseActivity) as? Instrumentation
                            } catch (e: Throwable) {
                                null
                            }
                        }
                        tracker.instrumentation?.addMonitor(activityMonitor)
                    }
                }
            }
        }

        val launcher = GotoDyLauncher
        val installConfig = payModel.getSdkConfig()
        val intentDataSetter: (Intent) -> Unit = { intent ->
            setIntentData(intent)
        }
        // The explicit intent is only used when opt call is off; opt call is on by default when
        // settings are missing.
        val useExplicitIntent = installConfig?.settings?.useExplicitIntent == true
        val useOptCall = installConfig?.settings?.isOptCallEnabled ?: true
        val launchIntent: Intent
        val intentType: Int
        if (useOptCall) {
            val originIntent = launcher.buildLaunchIntent(status, intentDataSetter)
            // callType "1" (the default) picks the intent by device brand, "2" forces a SEND
            // action, and "3" wraps the intent in a chooser; resolvedType records the variant that
            // was actually used.
            val callType = installConfig?.settings?.enableOptCall ?: "1"
            val (targetIntent, resolvedType) = when (callType) {
                "1" -> {
                    // On certain brands the intent becomes SEND (type "2"), on another group it
                    // goes through a chooser (type "3"), and elsewhere it stays unchanged (type
                    // "0").
                    if (!DeviceUtils.isHuawei() && !DeviceUtils.isBrand("oppo") && !DeviceUtils.isVivo()) {
                        if (!DeviceUtils.isBrand("xiaomi") && !DeviceUtils.isBrand("redmi") && !DeviceUtils.isMiui()
                            && !(DeviceUtils.isManufacturer("samsung") || DeviceUtils.isBrand("samsung"))
                            && !(DeviceUtils.isManufacturer("realme") || DeviceUtils.isBrand("realme"))
                        ) {
                            originIntent to "0"
                        } else {
                            Intent.createChooser(originIntent, "") to "3"
                        }
                    } else {
                        originIntent.action = "android.intent.action.SEND"
                        originIntent to "2"
                    }
                }
                "2" -> {
                    originIntent.action = "android.intent.action.SEND"
                    originIntent to callType
                }
                "3" -> Intent.createChooser(originIntent, "") to callType
                else -> originIntent to "0"
            }
            launchIntent = targetIntent
            // Recorded as callType_resolvedType, e.g. "1_2" when the default setting chose the
            // SEND variant.
            PayOrder.current?.extraParams?.put("opt_call_type", callType + "_" + resolvedType)
            // intent_type records the path: 1 opt call, 2 explicit launch intent, 3 implicit VIEW
            // with only the deep-link data, and 4 set later by the fallback.
            intentType = 1
        } else if (useExplicitIntent) {
            intentType = 2
            launchIntent = launcher.buildLaunchIntent(status, intentDataSetter)
        } else {
            intentType = 3
            launchIntent = Intent("android.intent.action.VIEW")
            intentDataSetter(launchIntent)
        }
        PayOrder.current?.extraParams?.put("intent_type", intentType)

        // GotoDyLauncher starts the intent with a 2000 ms limit and reports failure, start and
        // success through this callback.
        launcher.launch(host.getEntranceView(), launchIntent, 2000, object : GotoDyLauncher.LaunchCallback {
            override fun onFailure(failMsg: String) {
                // Fall back to the explicit router activity of the installed app
                routeLaunched = true
                val appStatus = resolveAppStatus()
                val setRouteIntentData = intentDataSetter
                // Picks the package from the current resolveAppStatus result, using the main app
                // for anything other than LITE or LIVE.
                val packageName = when (appStatus) {
                    AppInstallChecker.AppInstallStatus.LITE -> "com.ss.android.ugc.aweme.lite"
                    AppInstallChecker.AppInstallStatus.LIVE -> "com.ss.android.ugc.live"
                    else -> "com.ss.android.ugc.aweme"
                }
                val routeIntent = Intent()
                routeIntent.component = ComponentName(packageName, "com.ss.android.ugc.aweme.cjpay.DyPayRooterActivity")
                // The fallback intent carries the same URI and extras as the first launch.
                setRouteIntentData.invoke(routeIntent)
                val activity = host.getEntranceView()
                // Results of the second attempt go to SecondLaunchListener with the same route,
                // and not back into this callback.
                val routeCallback = SecondLaunchListener(this@EntrancePresenter, route)
                CallbackResults.startActivitySafely(
                    activity, routeIntent, 2000,
                    GotoDyLauncher.OnStartSuccess(routeCallback),
                    GotoDyLauncher.OnStartFail(routeCallback),
                    GotoDyLauncher.OnStartError(routeCallback)
                )
                PayOrder.current?.extraParams?.put("intent_type", 4)
                EventReporter.reportException("start_activity_exception_first_launch: $failMsg")
            }

            override fun onStarted() {
                val launchConfig = payModel.getSdkConfig()?.settings
                // When enableFailCheck is on, SystemSettingDetector is posted to the current
                // thread's looper after the start.
                if (launchConfig != null && launchConfig.enableFailCheck) {
                    Handler().post(SystemSettingDetector(this@EntrancePresenter))
                }
            }

            override fun onSuccess() {
                // Restarts the tracker countdown for this route.
                onStartActivitySuccess(route)
            }
        })

        // Stops the previous launch's poller and clears its stale unexpected-page info before
        // starting a new check.
        pendingTask?.cancel()
        pendingTask = null
        unexpectedPageInfo = null
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= 23) {
            val ctx = host.getEntranceView().applicationContext
            val onCheckResult = UnexpectedPageHandler(this)
            val appCtx = ctx.applicationContext
            val checker: Cancellable
            if (sdkInt < 23) {
                onCheckResult.invoke(ComponentCheckResult(false, null))
                checker = NoopCancellable()
            } else {
                // Watches the foreground activity against awemePackages; results go to
                // UnexpectedPageHandler, which can then set unexpectedPageInfo for openH5.
                val foregroundChecker = ActivityPoller(appCtx, awemePackages, 5, 200L, onCheckResult)
                checker = foregroundChecker
                foregroundChecker.attemptCount = 0
                foregroundChecker.cancelled = false
                if (!foregroundChecker.cancelled) {
                    // The first TopActivityChecker runs only after the poller's intervalMs, giving
                    // the launched app time to come to the front.
                    foregroundChecker.handler.postDelayed(
                        TopActivityChecker(foregroundChecker),
                        foregroundChecker.intervalMs
                    )
                }
            }
            pendingTask = checker
        }
    }

    /**
     * "sign_and_pay" picks the sign scheme and an empty string the default cashier scheme; any
     * other value, null included, picks the cashier scheme.
     */
    private fun schemeByMode(mode: String?) = when (mode) {
        "sign_and_pay" -> URI_SCHEME_OPT_SIGN
        "" -> URI_SCHEME_DEFAULT
        else -> URI_SCHEME_CASHIER
    }

    companion object {

        private const val URI_SCHEME_CASHIER = "dypay://aweme"
        private const val URI_SCHEME_OPT_SIGN = "ttcjpay://dypay/sign"
        private const val URI_SCHEME_AWEME_LITE = "ttcjpay://dypay/awemelite"
        private const val URI_SCHEME_DEFAULT = "ttcjpay://dypay/cashier"
        private const val URI_SCHEME_AWEME = "dypay8663://dypay/cashier"
        private const val FALLBACK_WEB = "https://cashier.douyinpay.com/bytepay-cashdesk/h5-ssr/open-v0.html?hide_title_bar=1&disable_bounce=1&trans_status_bar=1"

        /**
         * The packages the foreground poller checks against; they match the three packages used by
         * the fallback router intent.
         */
        val awemePackages: Set<String> = setOf(
            "com.ss.android.ugc.aweme",
            "com.ss.android.ugc.aweme.lite",
            "com.ss.android.ugc.live"
        )
    }
}
