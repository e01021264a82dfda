/*
 * Hosts a payment H5 page in a DyJsWebView. setupPage reads the url and scene extras and applies
 * the title-bar, status-bar and animation options from the url's query. It then appends device,
 * pay-info and status-bar-height parameters and loads the result. The page reaches this activity's
 * H5Callback methods through JsBridge, registered as DyPayJsBridge, and dispatchToJs sends JSON
 * back to the page's getMessageFromNative. Startup stage times are collected in stageTimes and
 * reported once when onPageReady fires. A back press goes to the page when back is disabled,
 * otherwise to the web history, otherwise to a retain dialog that is shown once before the next
 * press closes the activity.
 */
package com.ss.android.dypay.activity

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import android.widget.Toast
import com.ss.android.dypay.R
import com.ss.android.dypay.activity.presenter.CallbackResults
import com.ss.android.dypay.base.DeviceIdProvider
import com.ss.android.dypay.base.PayOrder
import com.ss.android.dypay.base.report.EventReporter
import com.ss.android.dypay.utils.Codes
import com.ss.android.dypay.views.ConfirmDialog
import com.ss.android.dypay.webview.DyJsWebView
import com.ss.android.dypay.webview.H5Callback
import com.ss.android.dypay.webview.JsBridge
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONException
import org.json.JSONObject

/**
 * Inherits the BaseActivity2 onCreate order, so setupWindow (view lookup and WebView wiring)
 * always runs before setupPage (loading the url).
 */
class DyPayH5Activity : BaseActivity2(), H5Callback {
    protected var webView: DyJsWebView? = null
    protected var titleBar: View? = null
    protected var backView: View? = null
    protected var loadingView: View? = null
    protected var loadingIcon: View? = null
    protected var loadingAnimator: ObjectAnimator? = null
    /**
     * Copied from the url's disable_animation query; "1" skips the custom exit transition in
     * finish.
     */
    protected var disableAnimation: String = "0"
    protected var scene: String? = null
    protected var failReason: String? = null
    protected var monitorReason: String? = null
    protected var reserved: Boolean = false
    /**
     * Set by the page through setBackDisabled; while true, onBackPressed hands the press to the
     * page instead of navigating.
     */
    private var backDisabled: Boolean = false
    /**
     * Set by onPageReady; once true, a back press with no web history closes the activity without
     * the retain dialog.
     */
    protected var pageReady: Boolean = false
    /**
     * Never reset, so the retain dialog appears at most once and the following back press closes
     * the activity.
     */
    protected var retainShown: Boolean = false
    /**
     * True when the url carries trans_status_bar=1; setTitleBarVisible then pushes a shown title
     * bar below the status bar.
     */
    protected var transStatusBar: Boolean = false

    // Startup stages in the order they are expected to happen
    protected val stageNames: Array<String> = arrayOf(
        "on_create", "load_url", "intercept_request",
        "page_started", "commit_visible", "page_finished", "page_ready"
    )
    /**
     * Set at the top of onCreate; every stage cost, total_ms and each tracked duration are
     * measured from it.
     */
    protected var startTime: Long = 0
    /**
     * Filled only through putIfAbsent, so each stage keeps the first time it was stamped.
     */
    protected val stageTimes: ConcurrentHashMap<String, Long> = ConcurrentHashMap<String, Long>()
    /**
     * Lets reportStartupPerf send its event only once per activity instance.
     */
    protected val reported: AtomicBoolean = AtomicBoolean(false)

    override fun setupPage(savedInstanceState: Bundle?) {
        val url: String? = intent.getStringExtra("url")
        this.scene = intent.getStringExtra("scene")
        // A missing or empty url finishes the activity with result code -1 (RESULT_OK) and code 2
        // in the result intent.
        if (url == null || url.isEmpty()) {
            val intent = Intent()
            intent.putExtra("code", 2)
            setResult(-1, intent)
            finish()
            return
        }
        // Only the try_continue_pay scene reads failure reasons; they are forwarded as query
        // parameters further down.
        if ("try_continue_pay" == this.scene) {
            this.failReason = intent.getStringExtra("fail_reason")
            this.monitorReason = intent.getStringExtra("monitor_reason")
            if (intent.getBooleanExtra("show_toast", true)) {
                Toast.makeText(this, "", 0).show()
            }
        }
        var hideTitle = false
        val parse = Uri.parse(url)
        // Query parsing and window styling are wrapped, so an exception is reported and the url
        // still loads.
        try {
            val queryParameter = parse.getQueryParameter("hide_title_bar")
            if ("1" == queryParameter) {
                // titleBar is already set here because setupWindow ran before setupPage.
                if (titleBar != null) {
                    titleBar!!.visibility = View.GONE
                }
                hideTitle = true
            }
            if ("1" == parse.getQueryParameter("trans_status_bar")) {
                this.transStatusBar = true
                // With no title bar and a transparent status bar, the content root stops reserving
                // space for system windows, so the page draws under the status bar.
                if (hideTitle) {
                    this.contentRoot?.fitsSystemWindows = false
                }
                var uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                if (CallbackResults.supportsTransparentStatusBar()) {
                    val window = window
                    if (window != null) {
                        val sdkInt = Build.VERSION.SDK_INT
                        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                            window.statusBarColor = 0
                            val decorView = window.decorView
                            val systemUiVisibility = decorView.systemUiVisibility
                            if (CallbackResults.supportsTransparentStatusBar()) {
                                // Stable plus fullscreen layout flags are OR-ed onto the current
                                // decor flags, which keeps the flags setupWindow already set.
                                uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            } else if (sdkInt < Build.VERSION_CODES.JELLY_BEAN) {
                                uiFlags = 0
                            }
                            decorView.systemUiVisibility = uiFlags or systemUiVisibility
                        }
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    CallbackResults.setSystemUiFlags(this, View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
                }
                // Re-applies insets for the changed fitsSystemWindows state, passing false where
                // setupWindow passed !landscape.
                CallbackResults.applyContentInsets(this, this.contentRoot, true, false)
            }
            // A missing parameter falls back to "0", which keeps the exit animation.
            disableAnimation = parse.getQueryParameter("disable_animation") ?: "0"
        } catch (e: Exception) {
            EventReporter.reportException("DyPayH5Activity_exception: " + e.message)
        }

        EventReporter.reportBtm("btm_page_show", "")
        // Stamped after the window and query handling, so the gap from on_create covers that setup
        // work.
        markStage("load_url")
        val stringExtra = intent.getStringExtra("payInfo")
        val stringExtra2 = intent.getStringExtra("")
        val builder = Uri.parse(url).buildUpon()
        builder.appendQueryParameter("sdk_version", "1.1.0.6")
        builder.appendQueryParameter("user_unique_id", DeviceIdProvider.getDeviceId())
        builder.appendQueryParameter("out_pay_info_param", stringExtra)
        val statusBarHeightPx = `CallbackResults`.statusBarHeight(this)
        val w: Float = 1.0f
        // Status bar height converted from pixels to scaled density units
        val statusBarHeight: String = ((statusBarHeightPx.toFloat() * w).toDouble() / resources.displayMetrics.scaledDensity).toInt().toString()
        builder.appendQueryParameter("status_bar_height", statusBarHeight)
        builder.appendQueryParameter("", stringExtra2)
        // Marks the continue-pay scene with try_continue_pay=1; null or empty reasons are left out
        // of the query.
        if ("try_continue_pay" == this.scene) {
            builder.appendQueryParameter("try_continue_pay", "1")
            val str: String? = this.failReason
            if (str != null && !str.isEmpty()) {
                builder.appendQueryParameter("fail_reason", str)
            }
            val str2: String? = this.monitorReason
            if (str2 != null && !str2.isEmpty()) {
                builder.appendQueryParameter("monitor_reason", str2)
            }
        }
        this.webView?.loadUrl(builder.toString())
        // The spinner and its endless animator keep running until onDestroy hides the view and
        // cancels the animator.
        loadingView?.visibility = View.VISIBLE
        loadingAnimator?.start()
    }

    /**
     * super.finish runs first, which also removes the activity from ActivityStack. Then either the
     * exit transition is overridden and the method returns, or, only when disableAnimation is "1",
     * the status bar is reset.
     */
    override fun finish() {
        super.finish()
        if ("1" != this.disableAnimation) {
            val i1 = intArrayOf(R.anim.dy_pay_activity_add_in_animation, R.anim.dy_pay_activity_remove_out_animation)
            val contain = Codes.codeMap
            // The R.anim defaults are replaced only when Codes.codeMap holds both keys; with only
            // one key present, both defaults are kept.
            if (contain != null && contain.containsKey("dy_pay_sdk_activity_add_in_animation_key") && contain.containsKey("dy_pay_sdk_activity_remove_out_animation_key")) {
                i1.set(0, contain["dy_pay_sdk_activity_add_in_animation_key"]!!)
                i1.set(1, contain["dy_pay_sdk_activity_remove_out_animation_key"]!!)
            }
            overridePendingTransition(i1[0], i1[1])
            return
        }
        `CallbackResults`.resetStatusBar(this)
    }

    /**
     * The timestamp defaults to now; a repeated stage name keeps its first value, so later calls
     * are ignored.
     */
    fun markStage(key: String, timestamp: Long = System.currentTimeMillis()) {
        this.stageTimes.putIfAbsent(key, timestamp)
    }

    /**
     * Runs after setContentView, so these lookups find views in the inflated layout.
     */
    override fun setupWindow() {
        super.setupWindow()
        webView = findViewById(R.id.dy_pay_webview)
        titleBar = findViewById(R.id.dy_pay_webview_title_bar)
        backView = findViewById(R.id.dy_pay_back_view)
        loadingView = findViewById(R.id.dy_pay_loading_view)
        loadingIcon = findViewById(R.id.dy_pay_iv_loading)
        backView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@DyPayH5Activity.onBackPressed()
            }
        })
        if (loadingIcon != null) {
            // One full turn per second, repeated forever at constant speed.
            val duration: ObjectAnimator? = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0.0f, 360.0f)?.apply {
                duration = 1000
                repeatMode = ValueAnimator.RESTART
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
            }
            this.loadingAnimator = duration
        }
        webView?.setBackgroundColor(Color.WHITE)
        val value = webView?.webView

        value?.setBackgroundColor(Color.WHITE)
        // Plain clients are put on the inner WebView; the wrapper's setWebViewClient call below
        // then installs H5WebViewClient.
        value?.webViewClient = WebViewClient()
        value?.webChromeClient = WebChromeClient()
        // The name DyPayJsBridge must match the object dispatchToJs calls in page script.
        webView?.webView?.addJavascriptInterface(JsBridge(this, this), "DyPayJsBridge")
        webView?.setWebViewClient(H5WebViewClient(this))
    }

    /**
     * The reported JSON carries only duration, the milliseconds since startTime.
     */
    fun trackEvent(eventName: String, h5EventName: String = "", params: JSONObject? = null) {
        val json = JSONObject()
        val duration = System.currentTimeMillis() - this.startTime
        try {
            json.put("duration", duration)
        } catch (e: Exception) {
        }
        EventReporter.reportProcessDesc("", eventName, h5EventName, json)
    }

    /**
     * stage_cost holds each recorded stage minus startTime. stage_interval holds the gap between
     * neighbouring names in stageNames order, written only when both stages are recorded.
     */
    fun reportStartupPerf() {
        if (!this.reported.compareAndSet(false, true)) return
        val stageCostJson = JSONObject()
        for (stageName in this.stageNames) {
            val timestamp = this.stageTimes[stageName]
            if (timestamp != null) {
                val cost = timestamp - this.startTime
                try {
                    stageCostJson.put(stageName, cost)
                } catch (e: Exception) {
                }
            }
        }
        val stageIntervalJson = JSONObject()
        for (i in 1 until this.stageNames.size) {
            val prev = this.stageNames[i - 1]
            val next = this.stageNames[i]
            val prevTime = this.stageTimes[prev]
            val nextTime = this.stageTimes[next]
            if (prevTime != null && nextTime != null) {
                // The key is the two names joined, such as load_urlintercept_request. Example: if
                // intercept_request is unset but load_url is at 1200 and page_started at 1500,
                // both intervals that touch intercept_request are omitted, and no
                // load_url-to-page_started gap is written.
                val key = "$prev$next"
                val interval = nextTime - prevTime
                try {
                    stageIntervalJson.put(key, interval)
                } catch (e: Exception) {
                }
            }
        }
        // Without a page_ready stamp, the total runs up to the current time.
        val readyTime = this.stageTimes["page_ready"] ?: System.currentTimeMillis()
        val totalMs = readyTime - this.startTime
        EventReporter.reportEvent(PayOrder.current, "out_wallet_cashier_rd_client_perf_stage", JSONObject().apply {
            put("scene", "h5_startup")
            put("total_ms", totalMs)
            put("stage_cost", stageCostJson)
            if (stageIntervalJson.length() > 0) {
                put("stage_interval", stageIntervalJson)
            }
        }, -1L)
    }

    /**
     * Checks run in order: page-handled when back is disabled, then web history, then close if the
     * page is ready or the dialog was already shown, otherwise show the retain dialog.
     */
    override fun onBackPressed() {
        if (this.backDisabled) {
            val timestamp = System.currentTimeMillis()
            try {
                dispatchToJs(JSONObject().apply {
                    put("method", "containerOnBackPressed")
                    // callback_id is the same millisecond timestamp, written as a string.
                    put("callback_id", "$timestamp")
                    put("timestamp", timestamp)
                    put("params", JSONObject())
                }.toString())
            } catch (e: Throwable) {
                return
            }
            return
        }
        if (webView != null && webView?.webView?.canGoBack() == true) {
            webView?.webView?.goBack()
        } else if (this.pageReady || this.retainShown) {
            finish()
            trackEvent("close")
        } else {
            ConfirmDialog(this, RetainDialogListener(this)).show()
            trackEvent("retain_show")
            this.retainShown = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // startTime and on_create are set before super.onCreate, which runs setupWindow and
        // setupPage, so later stages measure that setup work.
        this.startTime = System.currentTimeMillis()
        this.stageTimes.putIfAbsent("on_create", this.startTime)
        trackEvent("launch")
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        loadingView?.visibility = View.GONE
        loadingAnimator?.cancel()
        // Detaches the inner WebView from its parent, then stops loading, turns off JavaScript and
        // clears history, view and child views.
        if (webView != null) {
            val webView = webView?.webView
            if (webView != null) {
                val parent = webView.parent
                if (parent != null) {
                    (parent as ViewGroup).removeView(webView)
                }
                webView.stopLoading()
                webView.settings.javaScriptEnabled = false
                webView.clearHistory()
                webView.clearView()
                webView.removeAllViews()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses the WebView together with the activity; onResume below resumes it.
        webView?.webView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.webView?.onResume()
    }

    override fun dispatchToJs(message: String) {
        // Posted to the UI thread, since the page may call H5Callback from other threads. Example:
        // message {"a":1} becomes javascript:DyPayJsBridge.getMessageFromNative('{"a":1}').
        runOnUiThread(object : Runnable {
            override fun run() {
                val completeUrl = String.format("javascript:DyPayJsBridge.getMessageFromNative(\'%s\')", message)
                // From KitKat on, the script runs through evaluateJavascript with an ignored
                // result; older versions load it as a javascript: url through the wrapper.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    this@DyPayH5Activity.webView?.webView?.evaluateJavascript(completeUrl) { }
                } else {
                    this@DyPayH5Activity.webView?.loadUrl(completeUrl)
                }
            }
        })
    }

    override fun setBackDisabled(disable: Boolean) {
        // A plain assignment that is not posted to the UI thread; onBackPressed reads it on the
        // next press.
        this.backDisabled = disable
    }

    override fun setTitleBarVisible(visible: Boolean) {
        runOnUiThread(object : Runnable {
            override fun run() {
                if (this@DyPayH5Activity.titleBar != null) {
                    val view = this@DyPayH5Activity.titleBar
                    val viewVisibility = if (visible) View.VISIBLE else View.GONE
                    view?.visibility = viewVisibility
                    // When shown under a transparent status bar, the top margin becomes the status
                    // bar height only if contentRoot no longer fits system windows, and 0
                    // otherwise, so the bar is not pushed down twice.
                    if (visible && this@DyPayH5Activity.transStatusBar) {
                        val view2 = this@DyPayH5Activity.titleBar
                        if (view2!!.layoutParams is ViewGroup.MarginLayoutParams) {
                            val layoutParams = view2.layoutParams as ViewGroup.MarginLayoutParams
                            var statusBarHeight = 0
                            val contentRoot = this@DyPayH5Activity.contentRoot
                            if (contentRoot != null && !contentRoot.fitsSystemWindows) {
                                statusBarHeight = `CallbackResults`.statusBarHeight(this@DyPayH5Activity)
                            }
                            layoutParams.topMargin = statusBarHeight
                            view2.layoutParams = layoutParams
                        }
                    }
                }
            }
        })
    }

    /**
     * page_ready is stamped before reporting so that total_ms uses it. A later call adds no stamp
     * and sends no second perf event, but it still tracks load_finished.
     */
    override fun onPageReady() {
        this.pageReady = true
        markStage("page_ready")
        reportStartupPerf()
        trackEvent("load_finished", "h5_load_finished")
    }

    override fun getLayoutId(): Int {
        return R.layout.dypay_activity_h5_layout
    }

    override fun onStop() {
        super.onStop()
        trackEvent("on_stop")
    }


    companion object {
        // For outer_bdpay payments, copies the outer "sign" into the token JSON and returns the token
        fun mergeSign(token: String): String {
            var root: JSONObject
            // Input that is not JSON, has another pay_source, or whose inner token is not a JSON
            // object is returned unchanged.
            try {
                root = JSONObject(token)
            } catch (e: JSONException) {
                return token
            }
            if (root.optString("pay_source") != "outer_bdpay") {
                return token
            }
            var tokenJson: JSONObject
            try {
                tokenJson = JSONObject(root.optString("token"))
            } catch (e: JSONException) {
                return token
            }
            // Example: for a matching input with token "{\"a\":1}" and sign "s", the result is
            // {"a":1,"sign":"s"}. An empty sign still returns the re-serialized inner token
            // instead of the outer one.
            val sign: String = root.optString("sign")
            if (sign.isNotEmpty()) {
                try {
                    tokenJson.put("sign", sign)
                } catch (e: Exception) {
                }
            }
            try {
                val tokenStr: String = tokenJson.toString()
                if (tokenStr.isNotEmpty()) {
                    return tokenStr
                }
            } catch (e: JSONException) {
            }
            return token
        }
    }
}
