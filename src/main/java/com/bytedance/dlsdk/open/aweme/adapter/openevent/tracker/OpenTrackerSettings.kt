package com.bytedance.dlsdk.open.aweme.adapter.openevent.tracker

import com.bytedance.dlsdk.open.aweme.adapter.openevent.OpenTrackerConfig
import com.bytedance.dlsdk.open.aweme.commonbase.settings.OpenSettingsManager
import com.google.gson.annotations.SerializedName

/**
 * Loads the event tracker configuration from the settings manager under one key, with a default
 * object used for missing or null values. Gson maps the JSON keys `open`, `event_black_list` and
 * `config` onto the fields, and each field has its own default.
 */
internal object OpenTrackerSettings {
    internal class OpenEventConfig (
        @SerializedName("open") val open: Int = 1,
        @SerializedName("event_black_list") val eventBlackList: List<String> = emptyList(),
        @SerializedName("config") val config: OpenTrackerConfig = OpenTrackerConfig()
    )

    @JvmStatic
    fun getEventConfig() = OpenSettingsManager.inst().getValueDefault("open_sdk_default_event_config", OpenEventConfig::class.java, OpenEventConfig()) ?: OpenEventConfig()
}
