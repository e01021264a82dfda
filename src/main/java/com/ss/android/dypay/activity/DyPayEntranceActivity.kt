/*
 * Entry activity for a payment flow. On creation it builds an EntrancePresenter, turns the
 * "payInfo" intent extra into JSON and a PayInfo, binds both to the presenter's model, creates
 * three helper presenters and picks a route. As the EntranceView, it lets the presenter show and
 * dismiss a single PayDialogView. Results from launched screens come back through onActivityResult
 * and go to the presenter by request code 2000 or 3000. onDestroy clears static session fields in
 * CoreConfig and AppLauncher and tears down the helpers, so those must not be used after destroy.
 */
package com.ss.android.dypay.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import com.ss.android.dypay.R
import com.ss.android.dypay.activity.presenter.CacheConfigLoader
import com.ss.android.dypay.activity.presenter.ConfigSourceHandler
import com.ss.android.dypay.activity.presenter.EntranceDependencies
import com.ss.android.dypay.activity.presenter.EntranceDependencies.EntryRequest
import com.ss.android.dypay.activity.presenter.EntranceDependencies.RouteType
import com.ss.android.dypay.activity.presenter.EntrancePresenter
import com.ss.android.dypay.activity.presenter.EntranceView
import com.ss.android.dypay.activity.presenter.GotoDyRunnable
import com.ss.android.dypay.activity.presenter2.CountdownPresenter
import com.ss.android.dypay.activity.presenter2.InstrumentationPresenter
import com.ss.android.dypay.activity.presenter2.LoginOptPresenter
import com.ss.android.dypay.base.ActivityHolder
import com.ss.android.dypay.base.image.IconLoadTask
import com.ss.android.dypay.base.image.MainThreadExecutor
import com.ss.android.dypay.base.report.EventReporter
import com.ss.android.dypay.bean.PayInfo
import com.ss.android.dypay.bean.PayInfoStringReader
import com.ss.android.dypay.core.CoreConfig
import com.ss.android.dypay.utils.AppLauncher
import com.ss.android.dypay.views.GifLoader
import com.ss.android.dypay.views.IconLoader
import com.ss.android.dypay.views.PayDialogView
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class DyPayEntranceActivity : BaseActivity2(), EntranceView {

    /**
     * Assigned in onCreate before super.onCreate; any read before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: EntrancePresenter

    /**
     * Holds at most one dialog: showPayDialog replaces it and dismissPayDialog nulls it.
     */
    var payDialog: PayDialogView? = null

    override fun getLayoutId(): Int = R.layout.dypay_activity_entrance_layout

    /**
     * Parses the request, wires the presenter and routes, but only on a fresh launch; a restored
     * instance just logs a stage.
     */
    override fun setupPage(savedInstanceState: Bundle?) {
        val p = presenter
        p.startTime = System.currentTimeMillis()
        // A missing intent or extra yields "", which JSONObject rejects, so the catch below falls
        // back to an empty object; malformed JSON takes the same path.
        val payInfoString = p.host.getEntranceIntent()?.getStringExtra("payInfo") ?: ""
        val payInfoObj = try {
            JSONObject(payInfoString)
        } catch (e: Exception) {
            JSONObject()
        }
        try {
            // Stamps presenter.startTime into the JSON so the serialized text and parsed PayInfo
            // carry the same time that onBackPressed later measures from.
            payInfoObj.put("start_time", p.startTime)
        } catch (ignored: Exception) {
        }
        // Serialized after the put, so the text includes start_time.
        val payInfoText = payInfoObj.toString()
        val payInfo = PayInfo()
        PayInfo.parser.parse(payInfo, PayInfoStringReader(payInfoObj))
        val request = EntryRequest(payInfoText, payInfoObj, payInfo)
        p.payModel.bindRequest(p.host.getEntranceView(), request)
        // Created after bindRequest so all three helpers get the model with the request already
        // bound; onDestroy releases them.
        p.loadingView = CountdownPresenter(p.host, p.payModel)
        p.activityHolder = InstrumentationPresenter(p.host, p.payModel)
        p.activityRef = LoginOptPresenter(p.host, p.payModel)
        // After process restore the route is not rerun, so the payment is not launched a second
        // time.
        if (savedInstanceState != null) {
            p.logStage("launch_from_restore_instance_state")
        } else {
            try {
                // Ordinals 0–2 route straight away; any other status starts the countdown and
                // checks installation with the config loaders.
                when (p.resolveAppStatus().ordinal) {
                    0, 1, 2 -> {
                        val evokeUrl = p.payModel.getPayParam("evoke_url")
                        if (evokeUrl.isNotEmpty()) {
                            p.logStage("try_open_evoke_url")
                            // Posted through a Handler on the current looper, so the evoke runs
                            // after setupPage returns.
                            Handler().post(GotoDyRunnable(p, evokeUrl))
                        } else {
                            p.startActivity(RouteType.NORMAL, p.resolveAppStatus())
                        }
                    }
                    else -> {
                        p.loadingView?.startCountdown()
                        p.checkDyInstalled("", CacheConfigLoader(p), ConfigSourceHandler(p))
                    }
                }
            } catch (t: Throwable) {
                val msg = "executeRouteProcess error: ${t.stackTrace}"
            }
        }
    }

    /**
     * Replaces any current dialog with a new one, fills in title, subtitle and icon, and shows it
     * only on a live activity.
     */
    override fun showPayDialog(
        mainTitle: String?,
        subTitle: String?,
        iconDefaultUrl: String?,
        iconGifUrl: String?,
    ) {
        payDialog?.dismiss()
        payDialog = null

        // Prefers the activity held in ActivityHolder and falls back to this activity if that
        // reference is empty.
        val ctx = ActivityHolder.activity?.get() ?: this
        val maybeDialog = PayDialogView(ctx)

        // A null or empty title falls back to the dypay_dy_pay string resource.
        maybeDialog.messageView?.text = mainTitle.takeUnless { it.isNullOrEmpty() }
            ?: maybeDialog.contextRef.get()?.resources?.getString(R.string.dypay_dy_pay)
        if (subTitle.isNullOrEmpty()) {
            maybeDialog.setSubTitleVisible(false)
            maybeDialog.subMessageView?.visibility = View.GONE
        } else {
            maybeDialog.setSubTitleVisible(true)
            maybeDialog.subMessageView?.visibility = View.VISIBLE
            maybeDialog.subMessageView?.text = subTitle
        }

        val loadDefaultIcon = IconLoader(maybeDialog, iconDefaultUrl)
        // The GIF path runs only on API 28+ with a non-empty URL; GifLoader is handed
        // loadDefaultIcon, and if posting the task throws, onGifLoaded is called directly with
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !iconGifUrl.isNullOrEmpty()) {
            val onGifLoaded = GifLoader(maybeDialog, loadDefaultIcon)
            // Mutable holder passed to IconLoadTask, starting as null.
            val drawableRef = Ref.ObjectRef<Drawable?>()
            drawableRef.element = null
            try {
                MainThreadExecutor.handler.post(IconLoadTask(drawableRef, iconGifUrl, onGifLoaded))
            } catch (t: Throwable) {
                onGifLoaded.invoke(null)
            }
        } else {
            loadDefaultIcon.invoke()
        }

        val host = maybeDialog.contextRef.get()
        // isShowing == false is also false when dialog is null, so a missing dialog is skipped, as
        // is a finishing or non-Activity host.
        if (host is Activity && !host.isFinishing && maybeDialog.dialog?.isShowing == false) {
            maybeDialog.dialog?.show()
        }
        // Stored even when not shown, so a later dismissPayDialog still reaches it.
        payDialog = maybeDialog
    }

    override fun dismissPayDialog() {
        payDialog?.dismiss()
        payDialog = null
    }

    override fun getEntranceIntent(): Intent? = intent
    override fun getEntranceView(): DyPayEntranceActivity = this
    override fun isPayDialogShowing(): Boolean = payDialog?.dialog?.isShowing == true

    /**
     * Presenter exists before super.onCreate, so any base-class callback during onCreate, such as
     * setupPage, finds it initialised.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        presenter = EntrancePresenter(this, EntranceDependencies())
        super.onCreate(savedInstanceState)
        presenter.logStage("launch")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val p = presenter
        try {
            p.activityHolder?.tracker?.reportStage("ON_ACTIVITY_RESULT_CANCEL", null)
            // Set on every result; onDestroy reports an exception when it is still false.
            p.loginDialogShown = true
            // A cancel on 2000 while routeLaunched is true only clears the flag, so exactly one
            // such cancel is swallowed.
            if (requestCode == 2000 && resultCode == Activity.RESULT_CANCELED) {
                if (p.routeLaunched) {
                    p.routeLaunched = false
                    return
                } else {
                    EventReporter.reportEventDefault(
                        "out_wallet_cashier_pop_cancel",
                        JSONObject().apply {
                            try {
                                put("dy_start_success", p.resultReceived)
                            } catch (ignored: Exception) {
                            }
                        }
                    )
                    val config = p.payModel.getSdkConfig()
                    // Both settings default to true when the config or the setting is missing.
                    val enableNoResultRetry = config?.settings?.enableNoResultRetry ?: true
                    // Example: the first cancel with resultReceived true, resumed false and retry
                    // on takes the else branch and retries once with resumed set. A second cancel
                    // then sees resumed true and continues the payment. If tryContinuePay is
                    // false, control falls through to the generic cancel result.
                    if (p.resumed || !p.resultReceived || !enableNoResultRetry) {
                        val digestEnable = p.payModel.getSdkConfig()?.settings?.tryContinuePay ?: true
                        if (digestEnable) {
                            p.logStage("cancel_try_continue_pay")
                            p.continuePay()
                            return
                        }
                    } else {
                        p.logStage("cancel_try_continue_pay", "dy_start_success")
                        if (p.resumed) {
                            return
                        }
                        p.resumed = true
                        p.startActivity(RouteType.NO_RESULT_RETRY, p.resolveAppStatus())
                        p.checkInstallation("", null)
                        return
                    }
                }
            }
            // The countdown survives only when a LoginOptPresenter exists and request 2000 returns
            // OK with resultCode "201" or "202"; a null data or extra gives false.
            val keepCountdown = p.activityRef != null && requestCode == 2000 &&
                resultCode == Activity.RESULT_OK &&
                data?.getStringExtra("resultCode").let { it == "201" || it == "202" }
            if (!keepCountdown) {
                p.loadingView?.cancelCountdown()
            }
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 2000) {
                    p.onActivityPayResult(data)
                } else if (requestCode == 3000 && data != null) {
                    // A missing "code" extra reads as -1 and is ignored like other unlisted codes.
                    // 101 reroutes to H5, while 100 and 0–3 are forwarded as strings with msg
                    // defaulting to "unknown".
                    when (val payResultCode = data.getIntExtra("code", -1)) {
                        101 -> {
                            p.logStage("onActivityH5Result_continue_pay")
                            p.startActivity(RouteType.H5, p.resolveAppStatus())
                        }
                        100, 0, 1, 2, 3 -> {
                            val payMsg = data.getStringExtra("msg") ?: "unknown"
                            val extras = data.getStringExtra("extra") ?: ""
                            p.onResult(payResultCode.toString(), payMsg, extras)
                        }
                        else -> {
                        }
                    }
                }
            } else {
                // Every non-OK result that reaches here, including a cancel whose continuation is
                // disabled, is reported as code "1" with a fixed cancel message.
                p.onResult(
                    1.toString(),
                    "用户取消支付",
                    ""
                )
            }
        } catch (t: Throwable) {
            val msg = "handleActivityResult error: ${t.stackTrace}"
        }
    }

    /**
     * super runs first; afterwards only a stage is logged, and only while no pay dialog is
     * showing.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val p = presenter
        try {
            if (!p.host.isPayDialogShowing()) {
                var stage = "close"
                val config = p.payModel.getSdkConfig()
                if (config != null) {
                    if (config.settings?.disableBackPressed == true) {
                        // Without a countdown presenter the window is 30000 ms. Example: back
                        // pressed 12000 ms after startTime logs "disable_backpress", while at
                        // 31000 ms it logs "close".
                        val tmo = p.loadingView?.getTimeoutMillis() ?: 30000L
                        stage = if (System.currentTimeMillis() - p.startTime < tmo) {
                            "disable_backpress"
                        } else {
                            "close"
                        }
                    } else {
                        stage = "close"
                    }
                }
                p.logStage(stage)
            }
        } catch (t: Throwable) {
            val msg = "handleBackPressed error: ${t.stackTrace}"
        }
    }

    /**
     * Reports when no result ever arrived and cancels the pending task. It then resets the static
     * session values so a later entry does not see them, and releases each helper's view and model
     * references.
     */
    override fun onDestroy() {
        super.onDestroy()
        val p = presenter
        if (!p.loginDialogShown) {
            EventReporter.reportException("destroy without trigger result")
        }
        p.pendingTask?.cancel()
        p.pendingTask = null
        p.activityHolder?.tracker?.reportStage("ACTIVITY_DESTROY_CANCEL", null)
        CoreConfig.sessionToken = ""
        CoreConfig.sessionData = null
        AppLauncher.sessionTag = ""

        // Dismisses the dialog and cancels the timer before the references are cleared, so the
        // timer cannot fire against a destroyed activity.
        p.loadingView?.run {
            this.view?.get()?.dismissPayDialog()
            this.timer?.cancel()
            this.timer = null
            this.view?.clear()
            this.model?.clear()
        }
        p.loadingView = null

        p.activityHolder?.run {
            this.tracker = null
            this.monitor = null
            this.instrumentation = null
            this.view?.clear()
            this.model?.clear()
        }
        p.activityHolder = null

        p.activityRef?.run {
            this.view?.clear()
            this.model?.clear()
        }
        p.activityRef = null
    }

    /**
     * Lifecycle callbacks from here on only log their stage name through the presenter.
     */
    override fun onPause() {
        super.onPause()
        presenter.logStage("on_pause")
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        val p = presenter
        p.logStage("restore_instance_state")
    }

    override fun onResume() {
        super.onResume()
        presenter.logStage("on_resume")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val p = presenter
        p.logStage("save_instance_state")
    }

    override fun onStop() {
        super.onStop()
        presenter.logStage("on_stop")
    }
}
