/*
 * Immutable reporting setup that can only be built through Builder, which supplies a default app
 * id unless appId is called and defaults autoStart to false. OpenTrackerManager.init reads
 * autoStart to decide whether to start reporting right away.
 */
package com.bytedance.dlsdk.open.aweme.adapter.openevent

/**
 *
 * 事件上报模块
 *
 */
class OpenTrackerIniConfig private constructor(
        val appId: String,
        val autoStart: Boolean
) {
    class Builder constructor(private var appId: String = "334027", private var autoStart: Boolean = false) {

        fun appId(appId: String): Builder {
            this.appId = appId
            return this
        }

        fun autoStart(autoStart: Boolean): Builder {
            this.autoStart = autoStart
            return this
        }

        fun build(): OpenTrackerIniConfig {
            return OpenTrackerIniConfig(appId, autoStart)
        }
    }
}
