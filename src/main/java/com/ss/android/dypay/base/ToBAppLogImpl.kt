/*
 * Bridges the SDK's logging interface to the bundled AppLog engine. initMiniAppLog builds the
 * config and starts AppLog, and flush, onEventV3 and getDeviceId then act on the engine or
 * user-info manager it set up. Every overridden call swallows any Throwable, so logging failures
 * never reach the caller.
 */
package com.ss.android.dypay.base

import android.content.Context
import android.text.TextUtils
import com.ss.android.dypay.miniapplog.AppLog
import com.ss.android.dypay.miniapplog.AppLogConfig
import com.ss.android.dypay.miniapplog.net.DeviceIdManager
import org.json.JSONObject

class ToBAppLogImpl : AppLogApi  {
    override fun flush()  {
        try {
            AppLog.engine?.flush(null, true)
        } catch (e: Throwable) {

        }
    }

    fun getDeviceId() : String? {
        var deviceId : String? = ""
        AppLog.userInfoManager?.let {
            deviceId = (it.deviceIdManager as DeviceIdManager).deviceId
        }

        // Yields an empty string both when no user-info manager exists yet and when the manager's
        // deviceId is null.
        return deviceId ?: ""
    }

    override fun initMiniAppLog(context: Context?)  {
        try {
            val config = AppLogConfig("YOUR_APP_ID", "outer_pay")
            config.versionCode = 101000690
            // With a null context nothing is initialised and AppLog stays unset.
            context?.let { appContext ->
                AppLog.init(appContext, config)

                var didHost = DeviceIdProvider.getUserUniqueId()
                AppLog.engine?.let { engine ->
                    var disLog = engine.userInfoManager.getUniqueId()
                    // Syncs the stored unique id with the host's: host "u1" against stored "u2"
                    // updates it to "u1", and host empty against stored "u2" clears it, while both
                    // empty or both equal leaves it alone.
                    if ((TextUtils.isEmpty(didHost) && !TextUtils.isEmpty(disLog)) || (!TextUtils.isEmpty(didHost) && !TextUtils.equals(didHost, disLog))) {
                        //如果即将保存的userId和当前的userId不同，进行持久化
                        val userInfoManager = engine.userInfoManager
                        if (userInfoManager.updateValue("user_unique_id", didHost)) {
                            // Written to preferences only when updateValue returns true.
                            userInfoManager.config.sharedPreferences.edit().putString("user_unique_id", didHost).apply()
                        }
                    }
                }
            }
        } catch (e: Throwable) {

        }
    }

    override fun onEventV3(event: String, params: JSONObject)  {
        try {
            AppLog.onEvent(event, params)
        } catch (e: Throwable) {
            //忽略
        }
    }

}
