// Stands in for the vendor's Douyin pay SDK class com.ss.android.dypay.activity.DyPayEntranceActivity
// while the fragment's own entrance screen and EntrancePresenter stay out of the build (README, pay).
// It routes as they do: the Douyin app for the pay info that CashierLauncher hands over (request
// 2000), else the H5 cashier DyPayH5Activity (request 3000) at the settings' URL for an absent app;
// the answer goes to CoreConfig.callback, as EntrancePresenter.onResult gives it. Coming back
// without an answer is unpaid (resultCode "1").
package com.ss.android.dypay.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.ss.android.dypay.base.ActivityStack
import com.ss.android.dypay.base.settings.ConfigManager
import com.ss.android.dypay.core.CoreConfig
import com.ss.android.dypay.utils.AppInstallChecker
import org.json.JSONObject

class DyPayEntranceActivity : Activity() {

    private var payInfo = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityStack.activities.add(this)
        payInfo = intent.getStringExtra("payInfo") ?: ""
        if (savedInstanceState != null) return
        if (AppInstallChecker.checkInstalled(this, "dypay://aweme")) {
            val uri = Uri.parse("dypay://aweme").buildUpon().appendQueryParameter("payInfo", payInfo).build()
            startActivityForResult(Intent(Intent.ACTION_VIEW, uri).setPackage(AppInstallChecker.DY_PACKAGE), 2000)
        } else {
            openH5()
        }
    }

    private fun openH5() {
        val info = try {
            JSONObject(payInfo)
        } catch (e: Exception) {
            JSONObject()
        }
        val url = ConfigManager.getConfig(info.optString("partnerid"), info.optString("appid"))?.uninstallHandle?.url
        startActivityForResult(Intent(this, DyPayH5Activity::class.java).putExtra("url", url ?: FALLBACK_WEB)
            .putExtra("payInfo", DyPayH5Activity.mergeSign(payInfo)).putExtra("sdk_ext", info.optString("sdk_ext")), 3000)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK || data == null) {
            onResult("1", "用户取消支付", "")
        } else if (requestCode == 2000) {
            onResult(data.getStringExtra("resultCode") ?: "1", data.getStringExtra("errorMsg") ?: "", "")
        } else if (requestCode == 3000) {
            // as the entrance screen reads the H5 cashier's answer: 101 continues in H5, 100 and 0 to 3 are final
            when (val code = data.getIntExtra("code", -1)) {
                101 -> openH5()
                100, 0, 1, 2, 3 -> onResult(code.toString(), data.getStringExtra("msg") ?: "unknown", data.getStringExtra("extra") ?: "")
            }
        }
    }

    private fun onResult(code: String, msg: String, extra: String) {
        CoreConfig.callback?.onResult(mapOf("resultCode" to code, "errorMsg" to msg, "extraParams" to extra))
        CoreConfig.callback = null
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStack.activities.remove(this)
    }

    companion object {
        // EntrancePresenter.FALLBACK_WEB: the vendor's H5 cashier
        private const val FALLBACK_WEB = "https://cashier.douyinpay.com/bytepay-cashdesk/h5-ssr/open-v0.html?hide_title_bar=1&disable_bounce=1&trans_status_bar=1"
    }
}
