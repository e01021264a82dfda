// Stands in for the vendor's Douyin pay SDK class com.ss.android.dypay.activity.presenter.CallbackResults:
// helpers that CashierLauncher calls (the pay params as JSON, the launch transition).
package com.ss.android.dypay.activity.presenter

import android.app.Activity
import com.ss.android.dypay.api.DyPayConstant
import com.ss.android.dypay.utils.Codes
import org.json.JSONObject

object CallbackResults {
    fun safeInstance(map: Map<String, Any?>): JSONObject {
        val json = JSONObject()
        map.forEach { (key, value) -> try { json.put(key, value) } catch (ignored: Exception) {} }
        return json
    }

    /** Applies the host's enter animation (DyPay.setAnimationResourceMap) to a launch from [activity]. */
    fun registerActivity(activity: Activity) {
        val anims = Codes.codeMap ?: return
        activity.overridePendingTransition(anims[DyPayConstant.DY_PAY_SDK_ACTIVITY_FADE_IN_ANIMATION_KEY] ?: 0,
            anims[DyPayConstant.DY_PAY_SDK_ACTIVITY_FADE_OUT_ANIMATION_KEY] ?: 0)
    }
}
