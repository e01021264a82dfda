/*
 * Holds one parsed server configuration together with its SdkSettings. Parser builds it from an
 * sdk_conf_data JSON object. It fills numeric defaults and turns each optional sub-object into its
 * type, or null when absent. It also attaches a settings object, using defaults when opt_settings
 * is absent.
 */
package com.ss.android.dypay.base.settings

import org.json.JSONException
import org.json.JSONObject

class SdkConfig(
    val settingsCacheTimeout: Int,
    val localCacheTimeout: Int,
    val loginOpt: Int,
    val interceptConfig: InterceptConfig?,
    val loadingStyle: LoadingStyle?,
    val uninstallHandle: UninstallHandle?,
    val optSettings: JSONObject?
) {
    /**
     * settings 设置
     */
    var settings = SdkSettings()

    /**
     * Built on first read from optSettings as key_value pairs joined by #, in the order keys()
     * yields them. For example, {"a":1,"b":"x"} gives "a_1#b_x". An empty result is rebuilt on
     * every read, and assigning a non-empty value skips the build.
     */
    var bizTarStr: String = ""
        get() {
            if (field.isEmpty()) {
                val sb = StringBuilder()
                optSettings?.run {
                    keys()?.forEach { key ->
                        sb.append(key)
                        sb.append("_")
                        sb.append(optSettings?.opt(key))
                        sb.append("#")
                    }
                }
                if (sb.isNotEmpty()) {
                    // Only the trailing separator is removed, and a value containing # or _ is not
                    // escaped.
                    sb.deleteCharAt(sb.length - 1) // 删除最后一个 #
                }
                field = sb.toString()
            }
            return field
        }

    companion object {
        val PARSER = Parser()
    }

    class Parser {
        fun parse(jsonObject: JSONObject): SdkConfig? {
            try {
                // Missing or non-numeric timeouts default to 3600 seconds, and login_opt defaults
                // to 1.
                val settingsCacheTimeout = jsonObject.optInt("settings_cache_timeout", 3600)
                val localCacheTimeout = jsonObject.optInt("local_cache_timeout", 3600)
                val loginOpt = jsonObject.optInt("login_opt", 1)
                val interceptObject = jsonObject.optJSONObject("intercept_conf")
                val interceptConfig: InterceptConfig? = if (interceptObject != null) try {
                    // A missing duplicated_order_time yields 0.
                    InterceptConfig(interceptObject.optInt("duplicated_order_time"))
                } catch (e: JSONException) {
                    null
                } else null
                val loadingObject = jsonObject.optJSONObject("sdk_loading_style")
                val loadingStyle: LoadingStyle? = if (loadingObject != null) try {
                    LoadingStyle(
                        loadingObject.optLong("loading_timeout"),
                        loadingObject.optString("loading_icon_url"),
                        loadingObject.optString("loading_icon_gif_url"),
                        loadingObject.optString("loading_main_title"),
                        loadingObject.optString("loading_sub_title")
                    )
                } catch (e: JSONException) {
                    null
                } else null
                val uninstallObject = jsonObject.optJSONObject("app_uninstalled_handle")
                val uninstallHandle: UninstallHandle? = if (uninstallObject != null) try {
                    UninstallHandle(
                        uninstallObject.optInt("need_handle", 1),
                        uninstallObject.optString("h5_fallback_url")
                    )
                } catch (e: JSONException) {
                    null
                } else null
                val optSettings = jsonObject.optJSONObject("opt_settings")
                return SdkConfig(
                    settingsCacheTimeout,
                    localCacheTimeout,
                    loginOpt,
                    interceptConfig,
                    loadingStyle,
                    uninstallHandle,
                    optSettings).apply {
                        (SdkSettings.PARSER.parse(optSettings) ?: SdkSettings()).run {
                            // Replaces the default SdkSettings from the constructor. A null
                            // optSettings makes the parser return null, so a fresh default
                            // instance is used instead.
                            settings = this
                        }
                }
            } catch (e: JSONException) {
                // ConfigManager stores this null as "no config" for the key.
                return null
            }
        }
    }
}
