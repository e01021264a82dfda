/*
 * Starts an outer payment. The constructor parses the caller's params into a PayInfo and asks
 * ConfigManager to fetch config. startPay then builds a PayOrder, reports an entrance event and
 * runs a duplicate check per partner and app under a shared lock. A duplicate launch gets result
 * code 103 and no screen opens; otherwise the internal callback and the current order are
 * registered, and DyPayEntranceActivity starts with the payload from buildPayParams. Every result
 * passes through internalCallback, which forwards it, reports it and may flush logs.
 */
package com.ss.android.dypay.core

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.SystemClock
import com.ss.android.dypay.activity.DyPayEntranceActivity
import com.ss.android.dypay.activity.presenter.CallbackResults
import com.ss.android.dypay.api.IDyPayResultCallback
import com.ss.android.dypay.base.ActivityStack
import com.ss.android.dypay.base.AppLogHolder
import com.ss.android.dypay.base.DeviceIdProvider
import com.ss.android.dypay.base.PayOrder
import com.ss.android.dypay.base.report.EventReporter
import com.ss.android.dypay.base.settings.ConfigManager
import com.ss.android.dypay.base.settings.LoginRequest
import com.ss.android.dypay.base.settings.SdkConfig
import com.ss.android.dypay.bean.MapValueReader
import com.ss.android.dypay.bean.PayInfo
import com.ss.android.dypay.utils.AppInstallChecker
import com.ss.android.dypay.utils.DigestUtils
import com.ss.android.dypay.utils.RomUtils
import com.ss.android.dypay.utils.Timestamps
import org.json.JSONObject
import java.net.URLEncoder
import java.security.SecureRandom

/**
 * Without an activity, no config is fetched and no screen starts. Without params, the order has
 * empty ids and the payload is an empty map.
 */
internal class CashierLauncher(
    private val activity: Activity?,
    private val params: Map<String, String>?,
    private val resultCallback: IDyPayResultCallback?,
    private val showLoading: Boolean,
    private val isBdPay: Boolean
) {

    /**
     * Set by startPay and read by internalCallback and prefetchLoginState.
     */
    private var payOrder: PayOrder? = null
    /**
     * Loaded from ConfigManager the first time it is needed and reused after that.
     */
    private var payConfig: SdkConfig? = null

    /**
     * Declared before the init block, so it already exists when init parses into it; Kotlin runs
     * initializers and init blocks in source order.
     */
    private val payInfo: PayInfo = PayInfo()

    init {
        if (!params.isNullOrEmpty()) {
            PayInfo.parser.parse(payInfo, MapValueReader(params))
        }
        prefetchLoginState()
    }

    /**
     * Forwards to the caller first, then reports the code and message, then flushes AppLog if the
     * config asks for real-time reporting. Putting a null value removes that key from the JSON.
     */
    private val internalCallback = object : IDyPayResultCallback {
        override fun onResult(map: Map<String, String>) {
            resultCallback?.onResult(map)
            val order = payOrder
            EventReporter.reportEvent(order, "out_wallet_rd_dy_pay_result_callback", JSONObject().apply {
                try {
                    put("code", map["resultCode"])
                } catch (e: Exception) {
                }
                try {
                    put("msg", map["errorMsg"])
                } catch (e: Exception) {
                }
            }, -1L)
            // 按配置决定是否主动 flush
            payConfig = payConfig ?: ConfigManager.getConfig(payInfo.partnerId, payInfo.appId)
            if (payConfig?.settings?.applogRealTimeReport == true) {
                AppLogHolder.appLogApi?.flush()
            }
        }
    }

    /**
     * Does nothing without an activity. When an order with extra params exists, it also stores
     * login_opt, which defaults to 1 when there is no config.
     */
    private fun prefetchLoginState() {
        val activity = activity ?: return
        val loginRequest = LoginRequest(
            payInfo.partnerId, payInfo.appId, payInfo.prepayId
        )
        val configManager = ConfigManager
        configManager.fetchConfig(activity, loginRequest, true, null)
        val order = payOrder ?: return
        val extraParams = order.extraParams ?: return
        if (payConfig == null) {
            payConfig = configManager.getConfig(payInfo.partnerId, payInfo.appId)
        }
        extraParams["login_opt"] = payConfig?.loginOpt ?: 1
    }

    /**
     * Sends the same three-key map the caller receives through internalCallback, so the result is
     * also reported.
     */
    private fun notifyResult(code: String, msg: String, extraParams: String) {
        internalCallback.onResult(
            mapOf(
                "resultCode" to code,
                "errorMsg" to msg,
                "extraParams" to extraParams
            )
        )
    }

    /**
     * The payload is a copy of the caller's params plus package, app name, appId and sdk_ext.
     * sdk_ext is the JSON string {"caller_info": {...}}, with device and app details and a digest
     * over them. A null params map returns an empty map with none of these keys.
     */
    private fun buildPayParams(): MutableMap<String, String> {
        val activity = this.activity

        // risk_info 字段
        val jsonObject = JSONObject()
        val outerDid = DeviceIdProvider.getDeviceId()
        // Takes the first 13 characters of the device id; a shorter id, such as one of 10
        // characters, gives an empty string.
        val outerDidInitTime = if (outerDid.length >= 13) {
            outerDid.substring(0, 13)
        } else {
            ""
        }
        val timestamp = System.currentTimeMillis().toString()
        val packageName = activity?.packageName ?: ""
        val appName = activity?.let { act ->
            try {
                val pm = act.packageManager ?: return@let ""
                pm.getApplicationLabel(pm.getApplicationInfo(act.packageName ?: "", PackageManager.GET_META_DATA))
                    .toString()
            } catch (e: Exception) {
                ""
            }
        } ?: ""
        // The digest covers the same values written into caller_info below, joined in that order
        // with a fixed salt appended.
        val sign = DigestUtils.digest(
            outerDid + outerDidInitTime + timestamp + packageName + appName + "salt_dypay_risk_info_vendor"
        )

        try {
            jsonObject.put("outer_did", outerDid)
        } catch (e: Exception) {
        }
        try {
            jsonObject.put("outer_did_init_time", outerDidInitTime)
        } catch (e: Exception) {
        }
        try {
            jsonObject.put("timestamp", timestamp)
        } catch (e: Exception) {
        }
        try {
            jsonObject.put("package_name", packageName)
        } catch (e: Exception) {
        }
        try {
            jsonObject.put("app_name", appName)
        } catch (e: Exception) {
        }
        try {
            jsonObject.put("sign", sign)
        } catch (e: Exception) {
        }

        val outerInfoJson = JSONObject()
        try {
            outerInfoJson.put("caller_info", jsonObject)
        } catch (e: Exception) {
        }


        val sdkExt = outerInfoJson.toString()
        val dyParams = params?.toMutableMap()
        if (dyParams == null) {
            return LinkedHashMap()
        }

        // Exceptions here are swallowed. Keys already written stay and the later ones are skipped;
        // for example, a failure while building the token leaves mchid set but no pay_source.
        try {
            if (isBdPay) {
                // 如果是字节钱包的支付，需要把 bd 的 partnerid 赋值给内部订单参数的 mchid
                dyParams["mchid"] = dyParams["partnerid"] ?: ""
                // 如果是字节钱包的支付，需要新增 token 参数
                val bdPayInfo = buildEncodedPayInfo()
                dyParams["token"] = bdPayInfo

                dyParams["pay_source"] = "outer_bdpay"
                dyParams["dypay_version"] = "5"
                dyParams["version"] = "5"
            }
        } catch (e: Exception) {
        }

        // Written last, so these replace any keys of the same name in the caller's params.
        dyParams["pkgName"] = packageName
        dyParams["appName"] = appName
        dyParams["appId"] = CoreConfig.appId ?: ""
        dyParams["sdk_ext"] = sdkExt
        return dyParams
    }

    fun startPay() {
        val activity = activity
        var partnerId = ""
        var appId = ""
        // Filled only when params is non-null.
        val extraParams: MutableMap<String, Any> = LinkedHashMap()
        if (params != null) {
            partnerId = params["partnerid"] ?: ""
            appId = params["appid"] ?: ""
            extraParams["outer_pkg_name"] = activity?.packageName ?: ""
            val appName: String = activity?.let { act ->
                try {
                    val packageManager = act.packageManager ?: return@let ""
                    packageManager.getApplicationLabel(
                        packageManager.getApplicationInfo(
                            act.packageName ?: "", PackageManager.GET_META_DATA
                        )
                    ).toString()
                } catch (e: Exception) {
                    ""
                }
            } ?: ""
            extraParams["outer_app_name"] = appName
            extraParams["prepay_id"] = params["prepayid"] ?: ""
            extraParams["is_auto_mate_x"] = params["is_auto_mate_x"] ?: ""
            extraParams["outer_sdk_version"] = "1.1.0.6"
            extraParams["outer_did"] = DeviceIdProvider.getDeviceId()
            // Falls back to 0 when there is no activity or the display lookup throws.
            var rotation = try {
                activity?.windowManager?.defaultDisplay?.rotation ?: 0
            } catch (e: Exception) {
                0
            }
            extraParams["window_rotation"] = rotation
        }
        val paramsNew: MutableMap<String, String> = LinkedHashMap()
        if (params != null) {
            for (component in params) {
                paramsNew[component.key] = component.value
            }
        }
        // Uses the prepay id first, then pre_entrustweb_id, then payscore_apply_token. If all are
        // empty, the id is the current millis followed by an unpadded random number from 0 to
        // 9999, so its length varies.
        val orderIdSource = when {
            payInfo.prepayId.isNotEmpty() -> payInfo.prepayId
            payInfo.preEntrustwebId.isNotEmpty() -> payInfo.preEntrustwebId
            payInfo.payscoreApplyToken.isNotEmpty() -> payInfo.payscoreApplyToken
            else -> ""
        }
        val orderId = orderIdSource.ifEmpty {
            "" + System.currentTimeMillis() + SecureRandom().nextInt(10000)
        }
        val order = PayOrder(orderId, partnerId, appId, "outer_pay", System.currentTimeMillis(), paramsNew, extraParams)
        this.payOrder = order
        EventReporter.collectAppInfo(activity)
        //拉起抖音收银台调用次数
        EventReporter.reportEvent(order, "out_wallet_cashier_client_entrance_in", JSONObject().apply {
            try {
                put("rom_version", RomUtils.romVersion())
            } catch (e: Exception) {
            }
        }, -1L)
        // The window is durationSeconds times 1000, or 1000 ms if missing or not positive; it
        // widens to 8000 ms while a DyPayEntranceActivity is open. With durationSeconds 3, a
        // repeat for the same partnerid and appid 2000 ms later is blocked. Only accepted launches
        // store their time, so blocked retries do not extend the window. The lock keeps two
        // threads in this method from both passing for one key.
        var checkDuplicatedOrder = false
        synchronized(Timestamps.instance) {
            try {
                val config = ConfigManager.getConfig(payInfo.partnerId, payInfo.appId)
                var durationMills: Long = (config?.interceptConfig?.durationSeconds ?: 0) * 1000L
                if (durationMills <= 0) {
                    durationMills = 1000
                }
                val orderFlag = payInfo.partnerId + payInfo.appId
                val now = SystemClock.elapsedRealtime()
                // With no earlier launch, lastTime is 0, so duration is the whole time since boot.
                val lastTime = Timestamps.lastTimes[orderFlag] ?: 0L
                val duration = now - lastTime
                val appRunning = ActivityStack.activities.any { it.javaClass == DyPayEntranceActivity::class.java }
                checkDuplicatedOrder = if (duration < durationMills || (appRunning && duration < 8000)) {
                    true
                } else {
                    Timestamps.lastTimes[orderFlag] = now
                    false
                }
            } catch (e: Throwable) {
                //捕获所有异常，按非重复订单处理
            }
        }
        // invoke_duration is this order's createTime minus that of PayOrder.current, or null when
        // there is none. Only the accepted branch replaces current, so it still holds the last
        // accepted order.
        if (checkDuplicatedOrder) {
            EventReporter.reportEvent(
                payOrder, "out_wallet_cashier_client_duplicated_block", JSONObject().apply {
                    try {
                        put(
                            "invoke_duration",
                            PayOrder.current?.let { current -> payOrder?.let { it.createTime - current.createTime } }
                        )
                    } catch (e: Exception) {
                    }
                }, -1L)
            //直接返回 103 给外部，不拉起收银台
            activity?.runOnUiThread(DuplicateOrderRunnable(activity))
            notifyResult("103", "重复订单，取消唤起", "")
        } else {
            CoreConfig.callback = internalCallback
            PayOrder.current = payOrder
            EventReporter.reportBtm("btm_page_show", "a24331.b28747.c0.d0")
            val intent: Intent?
            run {
                val params = buildPayParams()
                // The whole payload travels as one serialized string extra.
                val payinfo = CallbackResults.safeInstance(params).toString()
                // This is outer_bdpay when isBdPay; otherwise it is the caller's value or null.
                AppInstallChecker.paySource = params["pay_source"]
                if (activity != null){
                    val start = System.currentTimeMillis()
                    intent = Intent(activity, DyPayEntranceActivity::class.java)
                    intent.putExtra("payInfo", payinfo)
                    intent.putExtra("showLoading", showLoading)
                    intent.putExtra("startTime", start)
                    activity.startActivity(intent)
                    CallbackResults.registerActivity(activity)
                } else {
                    EventReporter.reportException("传入的activity为null")
                }
            }
        }
    }

    /**
     * Builds the token from a copy of the params, with sign URL-encoded as UTF-8 and outer_did
     * added. Returns an empty string for null params. A missing sign makes URLEncoder throw, and
     * buildPayParams catches that.
     */
    private fun buildEncodedPayInfo(): String {
        val params = this.params?.toMutableMap() ?: return ""
        val signEncode = URLEncoder.encode(params["sign"], "UTF-8")
        params["sign"] = signEncode
        params["outer_did"] = DeviceIdProvider.getDeviceId()

        return CallbackResults.safeInstance(params).toString()
    }
}
