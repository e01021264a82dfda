/*
 * Assembles analytics events for the pay flow and sends each one to two sinks. reportEvent builds
 * one JSON object from the order's session fields, fixed SDK fields and the shared commonParams
 * snapshot, adds client_duration, then copies in the event's own params. It hands the result to
 * CoreConfig.eventCallback and finally to AppLogHolder.appLogApi. The other report methods wrap
 * their inputs into params and route through reportEventDefault, which uses PayOrder.current.
 * collectAppInfo fills commonParams, so its keys appear only on events reported after it runs.
 */
package com.ss.android.dypay.base.report

import android.content.Context
import com.ss.android.dypay.base.AppLogHolder
import com.ss.android.dypay.base.PayOrder
import com.ss.android.dypay.base.settings.ConfigManager
import com.ss.android.dypay.core.CoreConfig
import com.ss.android.dypay.utils.AppInstallChecker
import org.json.JSONObject

object EventReporter {
    @JvmField
    var commonParams: JSONObject? = null

    fun reportException(msg: String, exType: JSONObject? = null, endTs: Long = -1) {
        val reportParams = JSONObject()
        reportParams.safePut("msg", msg)
        // endTs is passed on, so a delayed exception gets its duration measured up to that time.
        reportEventDefault("out_wallet_rd_dy_pay_exception", reportParams, endTs)
    }

    private fun fillCommonParams(paySession: PayOrder?, target: JSONObject) {

        paySession?.let { session ->
            target.safePut("merchant_id", session.merchantId)
            target.safePut("app_id", session.appId)
            target.safePut("cj_source", session.cjSource)
            target.safePut("client_session_id", session.clientSessionId)
            target.safePut("client_base_time", session.clientBaseTime)
            try {
                // The config lookup and the extra and biz maps sit in their own try, so a failure
                // there keeps the session fields already written.
                val config = ConfigManager.getConfig(session.merchantId, session.appId)
                target.safePut("cj_biz_tag", config?.bizTarStr)
                session.extraParams?.forEach {
                    target.safePut(it.key, it.value)
                }
                session.bizParams?.forEach {
                    target.safePut(it.key, it.value)
                }
            } catch (e: Exception) {

            }
        }
        target.safePut("outer_aid", CoreConfig.aid)

        target.safePut("os_name", "android")
        target.safePut("app_platform", "native")
        target.safePut("sdk_verison", "1.1.0.6")
        target.safePut("params_for_special", "tppp")
        target.safePut("is_chaselight", 1)
        // Numeric form of aid: "1234" becomes 1234, and a blank or non-numeric value becomes null.
        target.safePut("aid", CoreConfig.aid?.takeIf {
            it.isNotBlank() }?.toIntOrNull()
        )
        // Merged after the fixed fields, so a commonParams key with the same name is written over
        // them.
        commonParams?.keys()?.forEach {
            target.safePut(it, commonParams?.opt(it))
        }
    }

    fun reportBtm(eventName: String, btmCode: String) {
        val reportParams = JSONObject()
        reportParams.safePut("btm", btmCode)
        reportParams.safePut("launch_id", PayOrder.current?.clientSessionId ?: "")
        reportEventDefault(eventName, reportParams)
    }

    //延迟埋点，需要业务方传入endTs
    fun reportEvent(paySession:PayOrder?, eventName: String, evtParams: JSONObject, endTs: Long = -1) {
        val baseParams = JSONObject()
        try {
            fillCommonParams(paySession, baseParams)
            // A negative endTs means now. For example, clientBaseTime 1000 and an end of 1500 give
            // a duration of 500; without a session the base is 0, so the raw timestamp is
            // reported.
            val validEndTs = if (endTs < 0) System.currentTimeMillis() else endTs
            val duration = validEndTs - (paySession?.clientBaseTime ?: 0)
            baseParams.safePut("client_duration", duration)

            // Event params go in last, so they are written over any common field of the same name.
            evtParams.keys().forEach {
                baseParams.safePut(it, evtParams.opt(it))
            }
            CoreConfig.eventCallback?.onEvent(eventName, baseParams)
        } catch (e:Throwable) {

        }

        // Outside the try, so even if building failed partway, AppLog still receives whatever
        // baseParams holds.
        AppLogHolder.appLogApi?.let { appLog ->
            appLog.onEventV3(eventName, baseParams)
        }
    }

    //延迟埋点，需要业务方传入endTs
    fun reportEventDefault(eventName: String, evtParams: JSONObject, endTs: Long = -1) {
        reportEvent(PayOrder.current, eventName, evtParams, endTs)
    }


    fun reportProcessDesc(
        node: String,
        process: String,
        detailDesc: String = "",
        baseParams: JSONObject? = null,
        extParams: JSONObject? = null,
        endTs: Long = -1) {

        // A passed-in baseParams is filled in place, so the caller's object gains these keys.
        val params = baseParams ?: JSONObject()
        params.safePut("process_node", node)
        params.safePut("process_desc", process)
        params.safePut("detail_desc", detailDesc)
        params.safePut("ext_params", extParams)

        reportEventDefault("out_wallet_rd_process_desc", params, endTs)
    }

    fun collectAppInfo(context: Context?) {
        context?:return
        val reportParams = JSONObject()
        val dyAvailable = AppInstallChecker.checkInstalled(context, "dypay://aweme")
        reportParams.safePut("dy_available", dyAvailable)
        val dyLiteAvailable = AppInstallChecker.checkAppInstalled(context, "com.ss.android.ugc.aweme.lite", "ttcjpay://dypay/awemelite", null)
        reportParams.safePut("dy_lite_available", dyLiteAvailable)
        val dyHotSoonAvailable = AppInstallChecker.checkAppInstalled(context, "com.ss.android.ugc.live", "dypay8663://dypay/cashier", null)
        reportParams.safePut("dy_hotsoon_available", dyHotSoonAvailable)


        // Each package's info keys get their own prefix, so the three packages' fields stay apart
        // in one object.
        AppInstallChecker.safeQueryPackageInfo(context, "com.ss.android.ugc.aweme")?.let { pkgInfo ->
            pkgInfo.keys().forEach {
                reportParams.safePut("dy_pkg_" + it, pkgInfo.opt(it))
            }
        }

        AppInstallChecker.safeQueryPackageInfo(context, "com.ss.android.ugc.aweme.lite")?.let { pkgInfo ->
            pkgInfo.keys().forEach {
                reportParams.safePut("dy_lite_pkg_" + it, pkgInfo.opt(it))
            }
        }

        AppInstallChecker.safeQueryPackageInfo(context, "com.ss.android.ugc.live")?.let { pkgInfo ->
            pkgInfo.keys().forEach {
                reportParams.safePut("dy_hotsoon_pkg_" + it, pkgInfo.opt(it))
            }
        }

        // Replaces the previous snapshot rather than merging with it.
        this.commonParams = reportParams
    }
}
