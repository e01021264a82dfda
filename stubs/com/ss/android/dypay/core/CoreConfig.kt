// Stands in for the vendor's Douyin pay SDK class com.ss.android.dypay.core.CoreConfig: what the host sets and
// the callback of the running pay (set by CashierLauncher, answered by EntrancePresenter), and the entrance
// session's token and data (reset when the entrance screen goes).
package com.ss.android.dypay.core

import com.ss.android.dypay.api.IDyPayEventCallback
import com.ss.android.dypay.api.IDyPayResultCallback

object CoreConfig {
    @JvmField
    var appId: String? = null
    @JvmField
    var aid: String? = null
    @JvmField
    var eventCallback: IDyPayEventCallback? = null
    @JvmField
    var callback: IDyPayResultCallback? = null
    @JvmField
    var sessionToken: String = ""
    @JvmField
    var sessionData: Any? = null
}
