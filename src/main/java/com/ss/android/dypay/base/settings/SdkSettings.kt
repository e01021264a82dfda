/*
 * Holds the switches read from opt_settings. Parser treats a flag as on only when its value reads
 * as "1", so a numeric 1 counts but true does not. Flags checked with has keep their default-on
 * value when absent and become false when present with any other value.
 */
package com.ss.android.dypay.base.settings

import org.json.JSONException
import org.json.JSONObject

class SdkSettings {
    // 是否使用显式 Intent
    var useExplicitIntent: Boolean = false
    // 是否禁用 sdk 中的返回键监听
    var disableBackPressed: Boolean = false
    // 是否开启插件调用方式优化(0/1/2/3)
    var enableOptCall: String = "1"
    /**
     * Defaults to true, and stays true when try_continue_pay is absent.
     */
    var tryContinuePay: Boolean = true
    /**
     * Defaults to true, and stays true when start_activity_continue_pay is absent.
     */
    var startActivityContinuePay: Boolean = true
    // 支付流程返回空结果时，是否进行重试
    var enableNoResultRetry: Boolean = true
    // 是否开启支付页面监听
    var enableActivityMonitor: Boolean = false
    /**
     * Defaults to false, and is set only when enable_fail_check reads as "1".
     */
    var enableFailCheck: Boolean = false

    /**
     * True for "1", "2" or "3". A value of "0", an empty string or anything else turns it off.
     */
    val isOptCallEnabled: Boolean
        // 是否开启插件调用方式优化
        get() = enableOptCall in listOf("1", "2", "3")

    // 心跳轮询间隔
    var heartBeatInterval: String = ""
    // 心跳轮询持续时间
    var heartBeatDuration: String = ""
    // 是否启用版本控制
    var useVersionControl: Boolean = true
    // applog 是否实时返回
    var applogRealTimeReport: Boolean = false
    /**
     * Raw invoke_order text, empty when the key is absent.
     */
    var invokeOrder: String = ""
    // 是否开启安装中检查
    var enableInstallingCheck: Boolean = false

    companion object {
        val PARSER = Parser()
    }

    class Parser {
        /**
         * A null input returns null, which SdkConfig.Parser replaces with a default instance.
         */
        fun parse(jsonObject: JSONObject?): SdkSettings? {
            if (jsonObject == null) {
                return null
            }
            try {
                return SdkSettings().apply {
                    useExplicitIntent = jsonObject.optString("ues_explicit_intent") == "1"
                    disableBackPressed = jsonObject.optString("disable_back_pressed") == "1"
                    // An absent key keeps "1". A present but empty value yields "", which makes
                    // isOptCallEnabled false.
                    enableOptCall =
                        if (jsonObject.has("enable_opt_call")) jsonObject.optString("enable_opt_call") else "1"
                    tryContinuePay =
                        if (jsonObject.has("try_continue_pay")) jsonObject.optString("try_continue_pay") == "1" else true
                    startActivityContinuePay =
                        if (jsonObject.has("start_activity_continue_pay")) jsonObject.optString(
                            "start_activity_continue_pay"
                        ) == "1" else true
                    enableNoResultRetry =
                        if (jsonObject.has("enable_no_result_retry")) jsonObject.optString("enable_no_result_retry") == "1" else true
                    enableFailCheck = jsonObject.optString("enable_fail_check") == "1"
                    enableActivityMonitor =
                        jsonObject.optString("enable_activity_monitor") == "1"
                    // Interval and duration stay raw strings, and a missing key gives an empty
                    // string.
                    heartBeatInterval = jsonObject.optString("heart_beat_interval")
                    heartBeatDuration = jsonObject.optString("heart_beat_duration")
                    useVersionControl =
                        if (jsonObject.has("use_version_control")) jsonObject.optString("use_version_control") == "1" else true
                    applogRealTimeReport =
                        jsonObject.optString("applog_real_time_report") == "1"
                    val optCallType = jsonObject.optString("opt_call_type")
                    invokeOrder = jsonObject.optString("invoke_order")
                    // Unlike the has-checked flags above, this one defaults to off.
                    enableInstallingCheck =
                        if (jsonObject.has("enable_installing_check")) jsonObject.optString("enable_installing_check") == "1" else false
                }
            } catch (e: JSONException) {
                return null
            }
        }
    }
}
