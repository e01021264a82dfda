/*
 * Fetches SDK configuration per merchant and app and keeps it in two layers, an in-memory map and
 * SharedPreferences, both keyed by merchantId + appId. fetchConfig skips the network while the
 * stored last-update time is fresher than the config's settingsCacheTimeout. Otherwise it sends a
 * signed JSON request with device details through an HttpPostTask on a new thread. ConfigCallback,
 * run on the main looper, stores the reply, refreshes cacheEnabled, answers the caller and reports
 * a settings_monitor event.
 */
package com.ss.android.dypay.base.settings

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.ss.android.dypay.base.ActivityHolder
import com.ss.android.dypay.base.DeviceIdProvider
import com.ss.android.dypay.base.network.HttpPostTask
import com.ss.android.dypay.base.network.ResponseCallback
import com.ss.android.dypay.base.report.EventReporter
import com.ss.android.dypay.utils.DeviceUtils
import com.ss.android.dypay.utils.DigestUtils
import com.ss.android.dypay.utils.RomUtils
import org.json.JSONException
import org.json.JSONObject

object ConfigManager {
    /**
     * Filled lazily by getPrefs. It stays null while no activity is held, and every read or write
     * through it is skipped until then.
     */
    private var prefs: SharedPreferences? = null

    /**
     * A key may map to null when nothing was stored or parsing failed. mutableMapOf keeps
     * insertion order, which isInstallingCheckEnabled relies on.
     */
    private val configCache = mutableMapOf<String, SdkConfig?>()
    /**
     * 版本控制开关，服务端控制
     */
    var cacheEnabled = true

    fun fetchConfig(
        context: Context,
        reqParams: LoginRequest,
        useCache: Boolean,
        callback: ((success: Boolean) -> Unit)?
    ) {
        // last update timestamp in millis
        if (useCache) {
            // 读取缓存时要根据商户 id，appId 区别保存
            val lastUpdateTime = getPrefs()?.getLong(reqParams.merchantId + reqParams.appId + "last_update_time", 0) ?: 0
            // Falls back to 3600 seconds when no config is known.
            val interval =
                getConfig(reqParams.merchantId, reqParams.appId)?.settingsCacheTimeout ?: 3600

            // Example: a last update 1,000 s ago with interval 3600 gives 1,000,000 < 3,600,000
            // ms, so the caller gets true without any request. A missing timestamp reads as 0,
            // which normally forces a fetch.
            if ((System.currentTimeMillis() - lastUpdateTime) < (interval * 1000L)) {
                callback?.invoke(true)
                return
            }
        }
        // This is seconds, not millis, and the same value is both signed and sent as timestamp, so
        // the two must stay in step.
        val timestamp = System.currentTimeMillis() / 1000
        val sign = DigestUtils.digest(reqParams.merchantId + timestamp + "SIGN_SALT_PLACEHOLDER")
        val deviceInfo = JSONObject()
        // A JSONException leaves deviceInfo holding only the fields added so far, and the request
        // still goes out.
        try {
            deviceInfo.put("platform", "android")
            deviceInfo.put("device_type", if (Build.MODEL != null) Build.MODEL else "")
            deviceInfo.put("os_version", Build.VERSION.SDK_INT.toString())
            deviceInfo.put("brand", if (Build.BRAND != null) Build.BRAND else "")
            val screenSize = DeviceUtils.getScreenSize(context)
            deviceInfo.put("resolution", screenSize.x.toString() + " x " + screenSize.y)
            deviceInfo.put("device_id", DeviceIdProvider.getDeviceId())

            var deviceVersion: String?
            deviceVersion = if (DeviceUtils.isMiui()) {
                DeviceUtils.miuiVersion() ?: ""
            } else if (DeviceUtils.isBrand("oppo") || DeviceUtils.isColorOs()) {
                DeviceUtils.colorOsVersion() ?: ""
            } else {
                ""
            }

            deviceInfo.put("rom_os_version", deviceVersion)
            deviceInfo.put("rom_version", RomUtils.romVersion())
        } catch (e: JSONException) {
        }

        val param = JSONObject()
        param.put("device_info", deviceInfo)
        // 商户编号
        param.put("merchant_id", reqParams.merchantId)

        // 应用 id
        param.put("app_id", reqParams.appId)

        param.put(
            "package_name",
            ActivityHolder.activity?.get()?.getPackageName() ?: ""
        )

        param.put("sdk_version", "1.1.0.6")

        param.put("timestamp", timestamp.toString())

        //签名
        param.put("sign", sign)

        //预支付 id
        param.put("prepayid", reqParams.prepayId)

        reqParams.scene?.let {
            param.put("scene", it)
        }

        val url = "https://cashier.payment.example/pay/cashdesk_conf/v1/open_sdk_conf_query"
        // The start time is taken before the thread starts, so net_duration covers the thread
        // start-up as well as the request.
        val configCallback = ConfigCallback(reqParams, callback, System.currentTimeMillis())
        val httpPostTask = HttpPostTask(url, null, param.toString(), configCallback)
        Thread(httpPostTask).start()
    }


    /**
     * 是否开启安装中检查，取缓存中的第一个配置
     */
    fun isInstallingCheckEnabled() : Boolean {
        if (configCache.isEmpty()) return false
        // Uses the earliest-inserted entry. If that entry holds null, the answer is false even
        // when a later config enables the check.
        return configCache.entries.firstOrNull()?.value?.settings?.enableInstallingCheck ?: false
    }

    /**
     * A stored null is not treated as a hit, so for that key each call rereads preferences. Empty
     * or unparseable stored text caches null.
     */
    fun getConfig(merchantId: String, appId: String) : SdkConfig? {
        if (configCache[merchantId + appId] != null) {
            return configCache[merchantId + appId]
        }

        val info = getCachedConfigInfo(merchantId, appId)
        val config = if (info.isEmpty()) {
            null
        } else try {
            SdkConfig.PARSER.parse(JSONObject(info))
        } catch (e: JSONException) {
            null
        }
        configCache[merchantId + appId] = config
        return config
    }

    /**
     * Retried on every call until an activity is available, after which the first
     * SharedPreferences instance is kept.
     */
    fun getPrefs(): SharedPreferences? {
        if (prefs == null) {
            prefs = ActivityHolder.activity?.get()?.getSharedPreferences("dy_pay_settings", 0)
        }
        return prefs
    }

    fun getCachedConfigInfo(merchantId: String, appId: String): String {
        return getPrefs()?.getString(merchantId + appId + "sdk_conf_info", "")  ?: ""
    }

    /**
     * Handles the result of one fetch. The caller's callback runs before the monitor event is
     * reported.
     */
    class ConfigCallback(
        private val reqParams: LoginRequest,
        private val callback: ((success: Boolean) -> Unit)?,
        private val startTime: Long
    ) : ResponseCallback {
        /**
         * On a non-200 reply or a network failure, the caller gets false and the event carries
         * is_success 0 with the elapsed milliseconds.
         */
        override fun onFailure(msg: String) {
            callback?.invoke(false)
            val params = JSONObject()
            val duration = System.currentTimeMillis() - startTime
            try {
                params.put("net_duration", duration)
            } catch (e: Exception) {
            }

            try {
                params.put("is_success", "0") // 1成功0失败
            } catch (e: Exception) {
            }
            EventReporter.reportProcessDesc(
                "api",
                "settings_monitor",
                baseParams = params
            )
        }

        override fun onSuccess(response: String) {
            val merchantId = reqParams.merchantId
            val appId = reqParams.appId

            try {
                val langRespJson = JSONObject(response)
                // Only this ret_code updates the timestamp and config. Any other code or a parse
                // error leaves both untouched, yet the caller still receives true below.
                if ("CC000000" == langRespJson.optString("ret_code")) {
                    getPrefs()?.edit()?.putLong(merchantId + appId + "last_update_time", System.currentTimeMillis())?.apply()

                    // save sdk config data
                    val sdkConfData = langRespJson.optJSONObject("sdk_conf_data")
                    if (sdkConfData != null) {
                        getPrefs()?.edit()?.putString(merchantId + appId + "sdk_conf_info", sdkConfData.toString())?.apply()
                        val config = SdkConfig.PARSER.parse(sdkConfData)
                        configCache[merchantId + appId] = config
                        // If the config cannot be parsed or lacks use_version_control,
                        // cacheEnabled is switched back on.
                        cacheEnabled = config?.settings?.useVersionControl ?: true
                    }
                }
            } catch (e: Exception) {
            }

            callback?.invoke(true)

            val params = JSONObject()
            val duration = System.currentTimeMillis() - startTime
            try {
                params.put("net_duration", duration)
            } catch (e: Exception) {
            }

            try {
                params.put("is_success", "1") // 1成功0失败
            } catch (e: Exception) {
            }
            EventReporter.reportProcessDesc(
                "api",
                "settings_monitor",
                baseParams = params
            )
        }
    }
}
