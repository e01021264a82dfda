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
import com.ss.android.dypay.activity.presenter.helper.ActivityResultListener
import com.ss.android.dypay.activity.presenter2.CountdownPresenter
import com.ss.android.dypay.activity.presenter2.InstrumentationPresenter
import com.ss.android.dypay.activity.presenter.helper.LoadingCountdownTimer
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
import com.ss.android.dypay.utils.ComponentCheckRunnable
import com.ss.android.dypay.utils.DeviceUtils
import com.ss.android.dypay.utils.DyActivityResultMonitor
import com.ss.android.dypay.utils.ForegroundComponentChecker
import com.ss.android.dypay.utils.IntentLauncher
import com.ss.android.dypay.utils.NoopCancellable
import com.ss.android.dypay.utils.RouteStateTimer
import org.json.JSONException
import org.json.JSONObject

class EntrancePresenter(
    val view: EntranceView,
    val model: EntranceModel,
) : PresenterCallback {

    var resumed = false

    var retryCount = 0

    var routeLaunched = false

    var loginDialogShown = false

    var resultReceived = false

    var startTime: Long = 0

    var componentChecker: Cancellable? = null

    var unexpectedPageInfo: String? = null

    @Volatile
    var failReasonMap: Map<String, String>? = null

    @Volatile
    var monitorReasonMap: Map<String, String>? = null

    var loadingView: CountdownPresenter? = null

    var activityRef: InstrumentationPresenter? = null

    var loginOptPresenter: LoginOptPresenter? = null

    fun openUninstallH5(configSource: EntranceDeps.ConfigSource, config: UninstallHandle?) {
        var sdkExt = ""
        if ((config?.handleType ?: 1) == 1) {
            AppLauncher.setLaunching(view.getActivity(), false)
            val badgeUrl = CallbackResults.urlOrDefault(config?.url, FALLBACK_WEB)
            val activity: Activity? = view.getActivity()
            val payInfo = model.getPayInfo()
            val mergedPayInfo = DyPayH5Activity.mergeSign(payInfo)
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
                CallbackResults.startActivitySafely(
                    activity, launchIntent, 3000, null,
                    DefaultStartFailLogger, null
                )
            }
            reportMiddlePage(actionName = "open_h5", json = JSONObject().also {
                try { it.put("config_source", configSource.value) } catch (ignore: Exception) { }
                try { it.put("from_source", "uninstall") } catch (ignore: Exception) { }
            })
        } else {
            onResult("2", "未安装抖音", "")
            EventReporter.reportEventDefault("out_wallet_cashier_uninstalled", JSONObject())
        }
    }

    /**
     * Picks the app to launch, preferring Douyin Lite or Huoshan when the login
     * option or the login status of the installed apps asks for it.
     */
    fun resolveAppStatus(): AppInstallChecker.AppInstallStatus {
        var appStatus = model.getAppStatus()
        val loginOpt = loginOptPresenter
        if (loginOpt != null) {
            val available = AppInstallChecker.AppInstallStatus.AWEME_AVAILABLE
            appStatus = if (appStatus == available
                && LoginOptPresenter.loginOptType == EntranceDeps.LoginOptType.AWEME_LITE_LOGIN_OPT
                && AppInstallChecker.isAwemeLiteInstalled(loginOpt.viewRef?.get()?.getActivity())
            ) {
                AppInstallChecker.AppInstallStatus.AWEME_LITE_AVAILABLE
            } else if (appStatus == available
                && LoginOptPresenter.loginOptType == EntranceDeps.LoginOptType.AWEME_HOTSOON_LOGIN_OPT
                && AppInstallChecker.isHotsoonInstalled(loginOpt.viewRef?.get()?.getActivity())
            ) {
                AppInstallChecker.AppInstallStatus.AWEME_HOTSOON_AVAILABLE
            } else {
                val config = loginOpt.modelRef?.get()?.getInstallConfig()
                if (config != null && config.loginOptType == 2 && appStatus == available
                    && AppInstallChecker.isAwemeLiteInstalled(loginOpt.viewRef?.get()?.getActivity())
                    && AppInstallChecker.queryLoginStatus(
                        loginOpt.viewRef?.get()?.getActivity(),
                        "com.ss.android.ugc.aweme.cjpay.loginstatus.provider"
                    ) == false
                    && AppInstallChecker.queryLoginStatus(
                        loginOpt.viewRef?.get()?.getActivity(),
                        "com.ss.android.ugc.aweme.lite.cjpay.loginstatus.provider"
                    ) == true
                ) {
                    AppInstallChecker.AppInstallStatus.AWEME_LITE_AVAILABLE
                } else {
                    appStatus
                }
            }
        }
        return appStatus
    }

    override fun handleRouteCallback(code: Int, bundle: Bundle?): Boolean {
        try {
            val presenter = activityRef

            // 1000: the target app reported that it has been launched
            if (presenter != null && code == 1000) {
                resultReceived = true
            }

            presenter?.tracker?.onRouteCallback(code, bundle)
        } catch (e: Throwable) {
            // errors from the route callback are ignored
        }
        return true
    }

    fun onStartActivitySuccess(startScene: EntranceDeps.RouteType) {
        reportMiddlePage(
            actionName = "start_activity_success"
        )
        val presenter = activityRef
        if (presenter != null) {
            val triggerFrom = startScene.value
            val tracker = presenter.tracker
            if (tracker != null) {
                tracker.timer?.cancel()
                tracker.state = "CALLING"
                tracker.tickCount = 0
                val timer = RouteStateTimer(tracker, triggerFrom, tracker.timeoutMillis, tracker.intervalMillis)
                tracker.timer = timer
                timer.start()
            }
        }
        CallbackResults.removeTransition(view.getActivity())
    }

    fun setIntentData(intent: Intent) {
        val query = "?payInfo=" + model.getPayInfo()
        val uri = when (resolveAppStatus()) {
            AppInstallChecker.AppInstallStatus.AWEME_LITE_AVAILABLE -> Uri.parse(URI_SCHEME_AWEME_LITE + query)
            AppInstallChecker.AppInstallStatus.AWEME_HOTSOON_AVAILABLE -> Uri.parse(URI_SCHEME_AWEME + query)
            else -> Uri.parse(schemeByMode(AppInstallChecker.payMode) + query)
        }
        intent.data = uri

        // Re-create the receivers from a parcel so the target app needs no custom receiver class
        val hideLoadingReceiver: ResultReceiver = ResultCheckReceiver(this)
        val hideLoadingParcel = Parcel.obtain()
        hideLoadingReceiver.writeToParcel(hideLoadingParcel, 0)
        hideLoadingParcel.setDataPosition(0)
        val hideLoadingCallback = ResultReceiver.CREATOR.createFromParcel(hideLoadingParcel)
        hideLoadingParcel.recycle()
        intent.putExtra("hide_loading_callback", hideLoadingCallback)

        val openDyReceiver: ResultReceiver = ResultNotifyReceiver(this)
        val openDyParcel = Parcel.obtain()
        openDyReceiver.writeToParcel(openDyParcel, 0)
        openDyParcel.setDataPosition(0)
        val openDyCallback = ResultReceiver.CREATOR.createFromParcel(openDyParcel)
        openDyParcel.recycle()
        intent.putExtra("open_dy_callback", openDyCallback)

        val installConfig = model.getInstallConfig()
        intent.putExtra("support_login_opt", if (installConfig != null && installConfig.loginOptType == 1) "1" else "0")
        val bizBundle = Bundle()
        bizBundle.putString("cj_biz_tag", model.getInstallConfig()?.bizTag())
        intent.putExtras(bizBundle)

        val order = PayOrder.current
        if (order != null) {
            val sessionBundle = Bundle()
            sessionBundle.putString("clientSessionId", order.clientSessionId)
            sessionBundle.putString("cjAppId", order.cjAppId)
            sessionBundle.putString("cjSource", order.cjSource)
            sessionBundle.putString("merchantId", order.merchantId)
            sessionBundle.putLong("baselineTime", order.baselineTime)
            val eventParams = order.eventParams
            if (eventParams != null) {
                val paramsBundle = Bundle()
                for ((key, value) in eventParams) {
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

    fun onResult(statusCode: String, message: String, data: String = "") {
        CoreConfig.callback?.onResult(
            mapOf("resultCode" to statusCode, "errorMsg" to message, "extraParams" to data)
        ) ?: run {
            EventReporter.reportException("dypay_result_callback_null")
        }
        CoreConfig.callback = null
        try {
            view.getActivity().finish()
            CallbackResults.removeTransition(view.getActivity())
        } catch (ignored: Throwable) {}
    }

    fun continuePay() {
        retryCount++
        if (retryCount > 1) {
            openH5(
                scene = "try_continue_pay",
                callbackSource = EntranceDeps.ConfigSource.UNKNOWN,
                config = model.getInstallConfig()?.uninstallHandle
            )
            loadingView?.cancelCountdown()
            return
        }
        loadingView?.showPayInfo()
        checkAndPay(
            scene = "try_continue_pay",
            onCacheHit = {
                openH5(
                    scene = "try_continue_pay",
                    callbackSource = EntranceDeps.ConfigSource.CACHE,
                    config = model.getInstallConfig()?.uninstallHandle
                )
                loadingView?.cancelCountdown()
            },
            onResult = { source, config ->
                openH5("try_continue_pay", source, config)
                loadingView?.cancelCountdown()
            }
        )
    }

    fun openH5(
        scene: String,
        callbackSource: EntranceDeps.ConfigSource,
        config: UninstallHandle?
    ) {
        val baseUrl = CallbackResults.urlOrDefault(config?.url, FALLBACK_WEB)
        val realUnexpectedPage = unexpectedPageInfo?.takeIf { it.isNotBlank() }
        val enhancedReasons = when {
            realUnexpectedPage != null -> {
                val reasons = failReasonMap?.toMutableMap() ?: mutableMapOf()
                reasons["unexpected_page_info"] = realUnexpectedPage
                reasons
            }
            else -> failReasonMap
        }
        val activity: Activity? = view.getActivity()
        val payInfo = model.getPayInfo()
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

                enhancedReasons?.let {
                    putExtra("fail_reason", CallbackResults.toJson(it).toString())
                }

                consumeTimeMap?.let {
                    putExtra("monitor_reason", CallbackResults.toJson(it).toString())
                }

                putExtra("sdk_ext", sdkExt)
            }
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
        reportMiddlePage("open_h5", json = reportParams)
    }

    fun checkAndPay(
        scene: String,
        onCacheHit: () -> Unit,
        onResult: (EntranceDeps.ConfigSource, UninstallHandle?) -> Unit
    ) {
        val orderParams = model.getOrderParams()
        val request = LoginRequest(orderParams.appId, orderParams.merchantId, orderParams.source)
        if (scene.isNotEmpty()) {
            request.scene = scene
        }

        val sp = ConfigManager.getSharedPreferences()
        val spKey = request.appId + request.merchantId + "last_update_time"
        val lastUpdateTime = sp?.getLong(spKey, 0L) ?: 0L
        val cdTime = ConfigManager.getInstallConfig(request.appId, request.merchantId)
        val cdTimeMs = (cdTime?.updateInterval ?: 3600) * 1000L

        val now = System.currentTimeMillis()
        if (cdTime != null && now - lastUpdateTime < cdTimeMs) {
            onCacheHit()
            checkInstallation(scene, null)
        } else {
            checkInstallation(source = scene) { isSuccess ->
                val src = if (isSuccess) {
                    EntranceDeps.ConfigSource.SYNC_NET
                } else {
                    EntranceDeps.ConfigSource.REVEAL
                }
                val config = if (isSuccess) {
                    model.getInstallConfig()?.uninstallHandle
                } else {
                    UninstallHandle(1, FALLBACK_WEB)
                }
                onResult(src, config)
            }
        }
    }

    fun checkInstallation(
        source: String,
        callback: ((Boolean) -> Unit)?
    ) {
        val orderParams = model.getOrderParams()
        val request = LoginRequest(orderParams.appId, orderParams.merchantId, orderParams.source)
        if (source.isNotEmpty()) {
            request.scene = source
        }
        model.fetchConfig(view.getActivity(), request, false, callback)
    }

    override fun handleLoadingCallback(code: Int, bundle: Bundle?): Boolean {
        if (code != 0) {
            return false
        }
        return try {
            view.getActivity().runOnUiThread {
                loadingView?.cancelCountdown()
            }
            true
        } catch (error: Throwable) {
            true
        }
    }

    fun onActivityPayResult(intent: Intent?) {
        if (intent == null) {
            EventReporter.reportException("onActivityPayResult_intent_null")
            return
        }
        val statusCode = intent.getStringExtra("resultCode") ?: "2"
        when (statusCode) {
            "201" -> {
                LoginOptPresenter.loginOptType = EntranceDeps.LoginOptType.AWEME_LITE_LOGIN_OPT
                startActivity(EntranceDeps.RouteType.LOGIN_OPT, AppInstallChecker.AppInstallStatus.AWEME_LITE_AVAILABLE)
            }
            "202" -> {
                LoginOptPresenter.loginOptType = EntranceDeps.LoginOptType.AWEME_HOTSOON_LOGIN_OPT
                startActivity(EntranceDeps.RouteType.LOGIN_OPT, AppInstallChecker.AppInstallStatus.AWEME_HOTSOON_AVAILABLE)
            }
            else -> {
                onResult(
                    statusCode,
                    intent.getStringExtra("errorMsg") ?: "unknown",
                    intent.getStringExtra("extraParams") ?: ""
                )
            }
        }
    }

    fun reportMiddlePage(
        actionName: String,
        failMsg: String = "",
        json: JSONObject? = null,
        json1: JSONObject? = null
    ) {
        EventReporter.reportProcessDesc("middle_page", actionName, failMsg, json, json1)
    }

    fun startActivity(route: EntranceDeps.RouteType, status: AppInstallChecker.AppInstallStatus) {
        val loading = loadingView
        if (loading != null) {
            if (loading.viewRef?.get()?.getActivity() != null) {
                val showLoading = loading.viewRef?.get()?.getIntent()?.getBooleanExtra("showLoading", true) != false
                if (showLoading) {
                    loading.countdownTimer?.cancel()
                    val duration = loading.loadingDuration()
                    val countdownTimer = LoadingCountdownTimer(loading, duration, 500L)
                    loading.countdownTimer = countdownTimer
                    countdownTimer.start()
                    if (route != EntranceDeps.RouteType.LOGIN_OPT) {
                        loading.showPayInfo()
                    }
                }
            }
        }

        EventReporter.reportEventDefault("out_wallet_cashier_out_to_in", JSONObject().apply {
            try {
                put("trigger_from", route.value)
            } catch (ignored: Exception) {}
        })
        resultReceived = false

        // Hook Instrumentation to detect ActivityResult in same process
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            val launchConfig = model.getInstallConfig()?.launchConfig
            if (launchConfig != null && launchConfig.monitorActivityResult) {
                val tracker = activityRef
                if (tracker != null) {
                    val resultHandler = StartResultHandler(this, route)
                    val baseActivity = tracker.viewRef?.get()?.getActivity()
                    if (baseActivity != null && tracker.monitor == null) {
                        val activityMonitor = DyActivityResultMonitor(ActivityResultListener(resultHandler))
                        tracker.monitor = activityMonitor
                        if (tracker.instrumentation == null) {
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

        val launcher = IntentLauncher
        val installConfig = model.getInstallConfig()
        val intentDataSetter: (Intent) -> Unit = { intent ->
            setIntentData(intent)
        }
        val useExplicitIntent = installConfig?.launchConfig?.explicitIntent == true
        val useOptCall = installConfig?.launchConfig?.isOptCallEnabled() ?: true
        val launchIntent: Intent
        val intentType: Int
        if (useOptCall) {
            val originIntent = launcher.buildLaunchIntent(status, intentDataSetter)
            val callType = installConfig?.launchConfig?.optCallType ?: "1"
            val (targetIntent, resolvedType) = when (callType) {
                "1" -> {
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
            PayOrder.current?.eventParams?.put("opt_call_type", callType + "_" + resolvedType)
            intentType = 1
        } else if (useExplicitIntent) {
            intentType = 2
            launchIntent = launcher.buildLaunchIntent(status, intentDataSetter)
        } else {
            intentType = 3
            launchIntent = Intent("android.intent.action.VIEW")
            intentDataSetter(launchIntent)
        }
        PayOrder.current?.eventParams?.put("intent_type", intentType)

        launcher.launch(view.getActivity(), launchIntent, 2000, object : IntentLauncher.LaunchCallback {
            override fun onFailure(failMsg: String) {
                // Fall back to the explicit router activity of the installed app
                routeLaunched = true
                val appStatus = resolveAppStatus()
                val setRouteIntentData = RouteIntentDataSetter(this@EntrancePresenter)
                val packageName = when (appStatus) {
                    AppInstallChecker.AppInstallStatus.AWEME_LITE_AVAILABLE -> "com.ss.android.ugc.aweme.lite"
                    AppInstallChecker.AppInstallStatus.AWEME_HOTSOON_AVAILABLE -> "com.ss.android.ugc.live"
                    else -> "com.ss.android.ugc.aweme"
                }
                val routeIntent = Intent()
                routeIntent.component = ComponentName(packageName, "com.ss.android.ugc.aweme.cjpay.DyPayRooterActivity")
                setRouteIntentData.invoke(routeIntent)
                val activity = view.getActivity()
                val routeCallback = RouteLaunchCallback(this@EntrancePresenter, route)
                CallbackResults.startActivitySafely(
                    activity, routeIntent, 2000,
                    IntentLauncher.OnStartSuccess(routeCallback),
                    IntentLauncher.OnStartFail(routeCallback),
                    IntentLauncher.OnStartError(routeCallback)
                )
                PayOrder.current?.eventParams?.put("intent_type", 4)
                EventReporter.reportException("start_activity_exception_first_launch: $failMsg")
            }

            override fun onStarted() {
                val launchConfig = model.getInstallConfig()?.launchConfig
                if (launchConfig != null && launchConfig.postOnStart) {
                    Handler().post(PostStartRunnable(this@EntrancePresenter))
                }
            }

            override fun onSuccess() {
                onStartActivitySuccess(route)
            }
        })

        componentChecker?.cancel()
        componentChecker = null
        unexpectedPageInfo = null
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= 23) {
            val ctx = view.getActivity().applicationContext
            val onCheckResult = ComponentCheckCallback(this)
            val appCtx = ctx.applicationContext
            val checker: Cancellable
            if (sdkInt < 23) {
                onCheckResult.invoke(ComponentCheckResult(false, null))
                checker = NoopCancellable()
            } else {
                val foregroundChecker = ForegroundComponentChecker(appCtx, awemePackages, 5, 200L, onCheckResult)
                checker = foregroundChecker
                foregroundChecker.attempt = 0
                foregroundChecker.cancelled = false
                if (!foregroundChecker.cancelled) {
                    foregroundChecker.handler.postDelayed(
                        ComponentCheckRunnable(foregroundChecker),
                        foregroundChecker.delayMillis
                    )
                }
            }
            componentChecker = checker
        }
    }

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

        val awemePackages: Set<String> = setOf(
            "com.ss.android.ugc.aweme",
            "com.ss.android.ugc.aweme.lite",
            "com.ss.android.ugc.live"
        )
    }
}
