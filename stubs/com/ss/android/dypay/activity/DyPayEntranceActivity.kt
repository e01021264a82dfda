// Stands in for the vendor's Douyin pay SDK class com.ss.android.dypay.activity.DyPayEntranceActivity
// while the fragment's own activity/** stays out of the build (README, pay). It opens the Douyin app
// for the pay info that CashierLauncher hands over (request 2000) and answers its result through
// CoreConfig.callback, as EntrancePresenter.onResult does; without a Douyin app, or when it comes
// back without a result, the answer is unpaid (resultCode "1").
package com.ss.android.dypay.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.ss.android.dypay.base.ActivityStack
import com.ss.android.dypay.core.CoreConfig
import com.ss.android.dypay.utils.AppInstallChecker

class DyPayEntranceActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityStack.activities.add(this)
        if (savedInstanceState != null) return
        val payInfo = intent.getStringExtra("payInfo") ?: ""
        if (AppInstallChecker.checkInstalled(this, "dypay://aweme")) {
            val uri = Uri.parse("dypay://aweme").buildUpon().appendQueryParameter("payInfo", payInfo).build()
            startActivityForResult(Intent(Intent.ACTION_VIEW, uri).setPackage(AppInstallChecker.DY_PACKAGE), 2000)
        } else {
            onResult("1", "用户取消支付")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val code = data?.getStringExtra("resultCode")
        if (resultCode == RESULT_OK && code != null) {
            onResult(code, data.getStringExtra("errorMsg") ?: "")
        } else {
            onResult("1", "用户取消支付")
        }
    }

    private fun onResult(code: String, msg: String) {
        CoreConfig.callback?.onResult(mapOf("resultCode" to code, "errorMsg" to msg, "extraParams" to ""))
        CoreConfig.callback = null
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStack.activities.remove(this)
    }
}
