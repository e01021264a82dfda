/*
 * Hosts a behavior captcha inside a dialog, drives its result, and returns a code of 0, 1 or 2
 * through DLBehaviorCaptchaCallback. The page is generated HTML loaded into a WebView; its scripts
 * report back through the CaptchaBridge interface, and handleCaptchaResult turns those messages
 * into a retry screen, a cancel, or a server ticket check. Shared state keeps each attempt apart.
 * currentLoadId stamps each attempt, pageLoadError and captchaReady gate the loading and error
 * views, and the hasResult latch makes finish deliver one result only. setData must run before the
 * dialog's view is created, because onViewCreated loads the page at once with the stored app id.
 */
package com.nortator.games.sdk.core.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nortator.games.sdk.core.base.BaseDialogFragment;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.interfaces.DLBehaviorCaptchaCallback;
import com.nortator.games.sdk.core.network.BehaviorCaptchaNetwork;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.GlideUtils;
import com.nortator.games.sdk.core.utils.PlatformDataReport;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import org.json.JSONObject;

public class BehaviorCaptchaDialogFragment extends BaseDialogFragment {

    private static final String BASE_URL = "https://captcha.253.com/";
    private static final String CAPTCHA_JS_URL = "https://captcha.253.com/TJCaptcha.js";
    /**
     * A page that has sent no layout message within this many milliseconds is replaced by the
     * retry view.
     */
    private static final long LOAD_TIMEOUT_MS = 10000L;

    /**
     * All UI work and timers run on the main looper, including the bridge messages that arrive
     * from the WebView's own thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WebView webView;
    private ImageView loadingImg;
    private LinearLayout errorLayout;
    private LinearLayout loadingLayout;
    private Button retryButton;

    private String captchaAppid;
    private String scene;
    private DLBehaviorCaptchaCallback callback;
    /**
     * Set once by finish. Every later load, retry or result is then ignored.
     */
    private boolean hasResult;
    /**
     * True once the page has reported a non-empty captcha layout. The load timeout and the offline
     * network_error handling both check it.
     */
    private boolean captchaReady;
    /**
     * True while the retry view is shown for the current attempt. It keeps page callbacks and the
     * timeout from hiding the error layout again.
     */
    private boolean pageLoadError;
    /**
     * Raised on every new load and on every retry view, and written into the HTML as dlLoadId, so
     * messages from an abandoned page can be told apart.
     */
    private int currentLoadId;
    private Runnable loadTimeoutRunnable;

    /**
     * Stores the inputs used by buildHtml and verifyTicket and returns this for chaining. It must
     * be called before the dialog shows.
     */
    public BehaviorCaptchaDialogFragment setData(String appId, String scene, DLBehaviorCaptchaCallback callback) {
        this.captchaAppid = appId;
        this.callback = callback;
        this.scene = scene;
        return this;
    }

    /**
     * Reports the page-shown event and inflates the layout named through ResourcesUtil. Views are
     * looked up later in initView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PlatformDataReport.sharedInstance().sdkEventPage("行为验证码弹框-展示");
        return inflater.inflate(ResourcesUtil.getLayout(getActivity(), "dl_sdk_core_behavior_captcha"), container, false);
    }

    @Override
    protected String getTitle() {
        return "安全验证";
    }

    /**
     * The order matters here: views and the WebView must exist, and listeners must be attached,
     * before loadCaptchaPage, which returns early while webView is null.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initEvent(view);
        loadCaptchaPage();
    }

    /**
     * Each found view is null-checked before use, so a layout missing one of these ids still
     * works. The WebView is built in code and placed in the container, and it is left unattached
     * if the container is absent.
     */
    private void initView(View view) {
        FrameLayout webViewContainer = view.findViewById(ResourcesUtil.getId("dl_sdk_core_webview_container"));
        loadingLayout = view.findViewById(ResourcesUtil.getId("dl_sdk_core_webview_loading_layout"));
        loadingImg = view.findViewById(ResourcesUtil.getId("dl_sdk_core_webview_loading_img"));
        errorLayout = view.findViewById(ResourcesUtil.getId("dl_sdk_core_behavior_captcha_error_layout"));
        retryButton = view.findViewById(ResourcesUtil.getId("dl_sdk_core_behavior_captcha_retry"));
        if (loadingImg != null) {
            GlideUtils.loadImageView(getActivity(), ResourcesUtil.getDrawable("dl_sdk_core_webview_loading"), loadingImg);
        }

        PlatformUtils.setScreenSizeAndDesign(getActivity());
        webView = new WebView(getActivity());
        webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        if (webViewContainer != null) {
            webViewContainer.addView(webView);
        }
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new BehaviorCaptchaWebViewClient());
        WebSettings settings = webView.getSettings();
        // JavaScript is needed by the generated page. No-cache mode makes each attempt fetch the
        // captcha script again instead of reusing a cached copy.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // The name given here must match window.DLBehaviorCaptcha in the generated scripts, or no
        // message reaches handleCaptchaResult.
        webView.addJavascriptInterface(new CaptchaBridge(), "DLBehaviorCaptcha");
    }

    /**
     * Close and retry share customClick, which is assumed to route to onClick below. Back is
     * caught only on ACTION_DOWN, so one press reports and cancels once instead of twice.
     */
    private void initEvent(View view) {
        View close = view.findViewById(ResourcesUtil.getId("dl_sdk_close_webview"));
        if (close != null) {
            close.setOnClickListener(customClick);
        }
        if (retryButton != null) {
            retryButton.setOnClickListener(customClick);
        }
        if (getDialog() != null) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        PlatformDataReport.sharedInstance().sdkEventClick("行为验证码弹框-返回键-取消");
                        finish(1);
                        return true;
                    }
                    return false;
                }
            });
        }
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Clears dimming so the area around the captcha is not darkened.
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getDialog().getWindow().setDimAmount(0f);
        }
    }

    /**
     * Close and back both report result 1. Retry reloads the page with a new load id, which
     * invalidates any message still in flight.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("dl_sdk_close_webview")) {
            PlatformDataReport.sharedInstance().sdkEventClick("行为验证码弹框-关闭按钮-取消");
            finish(1);
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_core_behavior_captcha_retry")) {
            PlatformDataReport.sharedInstance().sdkEventClick("行为验证码弹框-重试按钮-点击");
            loadCaptchaPage();
        }
    }

    /**
     * Raises the load id before anything else, so even an offline attempt makes older pages stale.
     * With the network down it goes to the retry view without touching the WebView. Otherwise it
     * resets the flags, shows loading, arms the timeout, and loads HTML under the captcha base URL
     * so the page's scripts resolve against that origin.
     */
    private void loadCaptchaPage() {
        if (webView == null || hasResult) {
            return;
        }
        currentLoadId++;
        if (isNetworkUnavailable()) {
            showRetryView("network_unavailable");
            PlatformUtils.showToastOne(getActivity(), ErrorResult.NETWORK_EXCEPTION.getMessage());
            return;
        }
        pageLoadError = false;
        captchaReady = false;
        showLoadingLayout(true);
        showErrorLayout(false);
        startLoadTimeoutTimer();
        webView.loadDataWithBaseURL(BASE_URL, buildHtml(), "text/html", "UTF-8", null);
    }

    /**
     * Prefers the activity's application context and falls back to getContext. When neither
     * exists, the network counts as unavailable, which sends callers to the retry view.
     */
    private boolean isNetworkUnavailable() {
        Context context = null;
        Activity activity = getActivity();
        if (activity != null) {
            context = activity.getApplicationContext();
        }
        if (context == null && getContext() != null) {
            context = getContext().getApplicationContext();
        }
        return context == null || !HttpUtils.isNetworkConnected(context);
    }

    /**
     * Only one timer is pending at a time, because the old one is removed first. When it fires, it
     * acts only if no result, error or ready layout has arrived within the 10 s.
     */
    private void startLoadTimeoutTimer() {
        cancelLoadTimeoutTimer();
        loadTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (!hasResult && !pageLoadError && !captchaReady) {
                    showRetryView("load_timeout");
                }
            }
        };
        handler.postDelayed(loadTimeoutRunnable, LOAD_TIMEOUT_MS);
    }

    private void cancelLoadTimeoutTimer() {
        if (loadTimeoutRunnable != null) {
            handler.removeCallbacks(loadTimeoutRunnable);
            loadTimeoutRunnable = null;
        }
    }

    /**
     * Cancels the timer so it cannot touch destroyed views, then removes the bridge and destroys
     * the WebView. Nulling webView makes loadCaptchaPage and showRetryView skip it afterwards.
     */
    @Override
    public void onDestroyView() {
        cancelLoadTimeoutTimer();
        if (webView != null) {
            webView.removeJavascriptInterface("DLBehaviorCaptcha");
            webView.stopLoading();
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    /**
     * The error layout and the WebView swap visibility, so the retry screen fully replaces the
     * captcha.
     */
    private void showErrorLayout(boolean show) {
        if (errorLayout != null) {
            errorLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (webView != null) {
            webView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    private void showLoadingLayout(boolean show) {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Flow of a message: stale load ids are dropped, network_error and layout are handled apart,
     * and any other message is read as a captcha result. A missing ret defaults to 2, and
     * errorCode falls back to the code embedded in a "trerror_" ticket. Any parse exception leads
     * to the retry view.
     */
    private void handleCaptchaResult(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (!isCurrentLoadCallback(jsonObject)) {
                return;
            }
            String action = jsonObject.optString("action");
            if ("network_error".equals(action)) {
                // Network errors from the XHR hook carry no loadId, so they pass the stale check.
                // They act only after the captcha is ready, while the device is offline, and when
                // the lowercased detail names a captcha-related request or the offline marker sent
                // by captchaCallback.
                if (!hasResult && !pageLoadError && captchaReady && isNetworkUnavailable()) {
                    String detail = jsonObject.optString("detail", "").toLowerCase();
                    if (detail.length() > 0 && (detail.contains("captcha")
                            || detail.contains("turing")
                            || detail.contains("253.com")
                            || detail.contains("offline"))) {
                        showRetryView("1013");
                    }
                }
                return;
            }
            if ("layout".equals(action)) {
                PlatformLog.d("行为验证码-H5布局回调-layout" + data);
                // The first layout message ends the loading state. Later ones are repeated by the
                // page's layout watcher, and each one re-cancels a timer that is already gone.
                hideLoadingWhenCaptchaReady();
                return;
            }
            PlatformDataReport.sharedInstance().i("行为验证码-H5回调", data);
            int ret = jsonObject.optInt("ret", 2);
            String ticket = captchaStringWithValue(jsonObject.opt("ticket"));
            String randstr = captchaStringWithValue(jsonObject.opt("randstr"));
            String errorCode = captchaStringWithValue(jsonObject.opt("errorCode"));
            if (errorCode.length() == 0) {
                errorCode = errorCodeWithDisasterRecoveryTicket(ticket);
            }
            // An errorCode of "0" or an empty one counts as success. Example: ticket
            // "trerror_1001_x_5" with no errorCode gives errorCode "1001", so failed is true and
            // the retry view shows even though ret is 0.
            boolean failed = (errorCode.length() > 0 && !"0".equals(errorCode)) || ticket.startsWith("trerror_");
            // Ret 2 with no error is treated as the user closing the captcha, so the caller gets
            // the cancel code 1.
            if (ret == 2 && !failed) {
                finish(1);
                return;
            }
            if (failed || ret == -1) {
                PlatformDataReport.sharedInstance().e("行为验证码-H5验证失败",
                        "errorCode:" + errorCode + ",errorMessage:" + errorMessageWithCaptchaErrorCode(errorCode) + ",data:" + data);
                showRetryView(errorCode);
            } else if (ret == 0 && ticket.length() > 0 && randstr.length() > 0) {
                if (isNetworkUnavailable()) {
                    showRetryView("1013");
                    return;
                }
                // The dialog is dismissed before the server check. hasResult stays false until
                // verifyTicket's callback calls finish, whose own dismiss is wrapped in try/catch.
                dismissAllowingStateLoss();
                verifyTicket(ticket, randstr);
            } else {
                PlatformDataReport.sharedInstance().e("行为验证码-H5回调无效", data);
                showRetryView("invalid_callback");
            }
        } catch (Exception e) {
            PlatformDataReport.sharedInstance().e("行为验证码-H5回调解析异常", "e: " + e + ",data:" + data);
            showRetryView("parse_error");
        }
    }

    /**
     * Ignored after a result or while the error view is showing, so a late layout from a failed
     * page cannot hide the retry screen.
     */
    private void hideLoadingWhenCaptchaReady() {
        if (hasResult || pageLoadError) {
            return;
        }
        cancelLoadTimeoutTimer();
        captchaReady = true;
        showLoadingLayout(false);
    }

    /**
     * Raising the load id orphans every message from the current page. Loading empty data clears
     * the captcha. The WebView client's callbacks for that blank load see pageLoadError and leave
     * the error layout in place.
     */
    private void showRetryView(String errorCode) {
        if (hasResult) {
            return;
        }
        currentLoadId++;
        pageLoadError = true;
        captchaReady = false;
        cancelLoadTimeoutTimer();
        if (webView != null) {
            webView.stopLoading();
            webView.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null);
        }
        showLoadingLayout(false);
        showErrorLayout(true);
        PlatformDataReport.sharedInstance().sdkEventPage("行为验证码弹框-重试按钮-展示", "errorCode:" + errorCode + ",errorMessage:" + errorMessageWithCaptchaErrorCode(errorCode));
    }

    /**
     * Maps absent values and JSON null to "" and renders numbers as text, so a numeric errorCode
     * 1001 becomes "1001" for the comparisons in handleCaptchaResult.
     */
    private String captchaStringWithValue(Object value) {
        if (value == null || JSONObject.NULL.equals(value)) {
            return "";
        }
        return String.valueOf(value);
    }

    // Callbacks carrying a stale loadId come from an earlier page load and are ignored.
    private boolean isCurrentLoadCallback(JSONObject jsonObject) {
        String loadId = captchaStringWithValue(jsonObject.opt("loadId"));
        // Messages without a loadId, such as those from the XHR hook script, are accepted as
        // current.
        if (loadId.length() == 0) {
            return true;
        }
        return loadId.equals(String.valueOf(currentLoadId));
    }

    /**
     * Returns the second underscore-separated part of a "trerror_" ticket, for example "1001" from
     * "trerror_1001_app_17". A bare "trerror_" splits into one part, so the result is "".
     */
    private String errorCodeWithDisasterRecoveryTicket(String ticket) {
        if (ticket != null && ticket.startsWith("trerror_")) {
            String[] parts = ticket.split("_");
            if (parts.length >= 2) {
                return parts[1];
            }
        }
        return "";
    }

    /**
     * Used only to fill in report text. Codes not listed here, such as page_load_error or
     * parse_error, give an empty message.
     */
    private String errorMessageWithCaptchaErrorCode(String errorCode) {
        if ("1001".equals(errorCode)) {
            return "TJCaptcha.js 加载错误";
        }
        if ("1002".equals(errorCode)) {
            return "调用 show 方法超时";
        }
        if ("1003".equals(errorCode)) {
            return "中间 js 加载超时";
        }
        if ("1004".equals(errorCode)) {
            return "中间 js 加载错误";
        }
        if ("1005".equals(errorCode)) {
            return "中间 js 运行错误";
        }
        if ("1006".equals(errorCode)) {
            return "拉取验证码配置错误/超时";
        }
        if ("1007".equals(errorCode)) {
            return "iframe 加载超时";
        }
        if ("1008".equals(errorCode)) {
            return "iframe 加载错误";
        }
        if ("1009".equals(errorCode)) {
            return "jQuery 加载错误";
        }
        if ("1010".equals(errorCode)) {
            return "滑块 js 加载错误";
        }
        if ("1011".equals(errorCode)) {
            return "滑块 js 运行错误";
        }
        if ("1012".equals(errorCode)) {
            return "刷新连续错误3次";
        }
        if ("1013".equals(errorCode)) {
            return "验证网络连续错误3次";
        }
        if ("1085".equals(errorCode)) {
            return "无感验证超时/失败";
        }
        if ("network_unavailable".equals(errorCode)) {
            return "网络不可用";
        }
        if ("load_timeout".equals(errorCode)) {
            return "验证码加载超时";
        }
        return "";
    }

    /**
     * Sends the ticket to the server with the app id and scene. Success reports 0 and any failure
     * reports 2, both through finish, which still fires the callback after the dialog has been
     * dismissed.
     */
    private void verifyTicket(final String ticket, final String randstr) {
        BehaviorCaptchaNetwork.getInstance().verify(getActivity(), ticket, captchaAppid, scene, randstr, new HttpRequestCallback() {
            @Override
            public void onSuccess(String data) {
                PlatformDataReport.sharedInstance().i("行为验证码-校验成功");
                finish(0);
            }

            @Override
            public void onFailed(int errorCode, String message) {
                PlatformDataReport.sharedInstance().e("行为验证码-校验失败", "errorCode:" + errorCode + ",message:" + message);
                finish(2);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * The latch is set before the callback runs, so a re-entrant or later call from a timer, key
     * or bridge message cannot report twice. Codes used in this class are 0 for verified, 1 for
     * cancelled and 2 for a failed server check.
     */
    private void finish(final int result) {
        if (hasResult) {
            return;
        }
        hasResult = true;
        cancelLoadTimeoutTimer();
        if (callback != null) {
            callback.onResult(result);
        }
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            PlatformLog.e("行为验证码弹框关闭异常:" + e);
        }
    }

    /**
     * Builds the whole page as one string. The head script watches captcha network requests, and
     * the body scripts create the captcha, relay its results with the load id, track its layout
     * and block touches around it. The captcha script is loaded last, so every handler it calls
     * already exists.
     */
    private String buildHtml() {
        StringBuilder builder = new StringBuilder();
        builder.append("<!doctype html>");
        builder.append("<html><head><meta charset='utf-8'>");
        builder.append("<meta name='viewport' content='width=device-width,initial-scale=1,maximum-scale=1,user-scalable=no'>");
        builder.append("<style>");
        builder.append("html,body{margin:0;width:100%;height:100%;background:rgba(0,0,0,0);overflow:hidden;");
        builder.append("font-family:-apple-system,BlinkMacSystemFont,'Helvetica Neue',Arial,sans-serif;}");
        builder.append("#dlCaptchaContainer{width:100%;height:100%;position:relative;overflow:hidden;background:#fff;}");
        builder.append("#dlCaptchaHost{width:100%;height:100%;position:relative;overflow:visible;display:flex;");
        builder.append("align-items:center;justify-content:center;}");
        builder.append(".dlCaptchaBlocker{position:absolute;background:rgba(0,0,0,0);z-index:2147483647;}");
        builder.append("</style>");
        builder.append("<script>");
        builder.append("(function(){");
        // The flag stops XMLHttpRequest from being wrapped twice if the head script runs again in
        // the same window.
        builder.append("if(window.__dlCaptchaNetworkHooked){return;}");
        builder.append("window.__dlCaptchaNetworkHooked=true;");
        builder.append("function isCaptchaUrl(url){");
        builder.append("  url=(url||'').toString().toLowerCase();");
        builder.append("  return url.indexOf('captcha')>=0||url.indexOf('turing')>=0||url.indexOf('253.com')>=0;");
        builder.append("}");
        builder.append("function reportNetworkError(detail){");
        builder.append("  try{");
        builder.append("    if(window.DLBehaviorCaptcha&&window.DLBehaviorCaptcha.postMessage){");
        builder.append("      window.DLBehaviorCaptcha.postMessage(JSON.stringify({action:'network_error',detail:detail||''}));");
        builder.append("    }");
        builder.append("  }catch(e){}");
        builder.append("}");
        builder.append("var originalOpen=XMLHttpRequest.prototype.open;");
        builder.append("var originalSend=XMLHttpRequest.prototype.send;");
        // open records the URL on the request object, because send does not receive it. send then
        // adds error and timeout listeners only for URLs that match isCaptchaUrl.
        builder.append("XMLHttpRequest.prototype.open=function(method,url){");
        builder.append("this.__dlCaptchaUrl=url||'';");
        builder.append("return originalOpen.apply(this,arguments);");
        builder.append("};");
        builder.append("XMLHttpRequest.prototype.send=function(){");
        builder.append("  var xhr=this,requestUrl=xhr.__dlCaptchaUrl||'';");
        builder.append("  if(isCaptchaUrl(requestUrl)){");
        builder.append("    xhr.addEventListener('error',function(){reportNetworkError(requestUrl);});");
        builder.append("    xhr.addEventListener('timeout',function(){reportNetworkError(requestUrl);});");
        builder.append("  }");
        builder.append("  return originalSend.apply(this,arguments);");
        builder.append("};");
        builder.append("})();");
        builder.append("</script></head><body>");
        builder.append("<div id='dlCaptchaContainer'><div id='dlCaptchaHost'></div></div>");
        builder.append("<script>");
        // JSONObject.quote escapes the app id and load id into JavaScript string literals.
        builder.append("var dlCaptchaAppId=").append(JSONObject.quote(captchaAppid)).append(";");
        builder.append("var dlBizState=").append(JSONObject.quote("")).append(";");
        builder.append("var dlLoadId=").append(JSONObject.quote(String.valueOf(currentLoadId))).append(";");
        builder.append("function postResult(data){");
        builder.append("  data=data||{};");
        // Every relayed message is stamped with this page's load id so the native side can drop
        // messages from replaced pages.
        builder.append("  data.loadId=dlLoadId;");
        builder.append("  if(window.DLBehaviorCaptcha&&window.DLBehaviorCaptcha.postMessage){");
        builder.append("    window.DLBehaviorCaptcha.postMessage(JSON.stringify(data));");
        builder.append("  }");
        builder.append("}");
        builder.append("function captchaCallback(res){");
        builder.append("  res=res||{};");
        // A success reported while the browser says it is offline is turned into a network_error
        // message instead of a ticket.
        builder.append("  if(res.ret===0){");
        builder.append("    if(typeof navigator!=='undefined'&&navigator.onLine===false){");
        builder.append("      postResult({action:'network_error',detail:'native_reachability_offline'});");
        builder.append("      return;");
        builder.append("    }");
        builder.append("  }");
        builder.append("  postResult(res);");
        builder.append("}");
        builder.append("function captchaError(message){");
        builder.append("postResult({ret:-1,errorCode:'load_failed',errorMessage:message||'captcha load failed',bizState:dlBizState});");
        builder.append("}");
        builder.append("function loadErrorCallback(message){");
        // Produces a "trerror_1001_..." ticket with ret 0. The native side reads code 1001 from it
        // and shows the retry view instead of verifying.
        builder.append("  var ticket='trerror_1001_'+dlCaptchaAppId+'_'+Math.floor(Date.now()/1000);");
        builder.append("  postResult({ret:0,ticket:ticket,randstr:'@'+Math.random().toString(36).slice(2),errorCode:1001,errorMessage:message||'jsload_error',CaptchaAppId:dlCaptchaAppId,bizState:dlBizState});");
        builder.append("}");
        builder.append("function stopBlankEvent(e){e.preventDefault();e.stopPropagation();}");
        builder.append("function blankBlocker(index){");
        builder.append("  var id='dlCaptchaBlocker'+index;");
        builder.append("  var blocker=document.getElementById(id);");
        builder.append("  if(!blocker){");
        builder.append("    blocker=document.createElement('div');");
        builder.append("    blocker.id=id;");
        builder.append("    blocker.className='dlCaptchaBlocker';");
        builder.append("    ['touchstart','touchmove','touchend','click','mousedown','mouseup'].forEach(function(name){blocker.addEventListener(name,stopBlankEvent,true);});");
        builder.append("    var target=document.getElementById('dlCaptchaHost');");
        builder.append("    if(target){target.appendChild(blocker);}");
        builder.append("  }");
        builder.append("  return blocker;");
        builder.append("}");
        builder.append("function setBlockerFrame(blocker,left,top,width,height){");
        // Negative offsets and sizes are clamped to 0, so a captcha larger than the host yields
        // zero-sized strips instead of invalid styles.
        builder.append("  blocker.style.left=Math.max(0,left)+'px';");
        builder.append("  blocker.style.top=Math.max(0,top)+'px';");
        builder.append("  blocker.style.width=Math.max(0,width)+'px';");
        builder.append("  blocker.style.height=Math.max(0,height)+'px';");
        builder.append("}");
        // Returns the first child of the host that is not a blocker, which is taken to be the
        // captcha widget.
        builder.append("function captchaChild(){");
        builder.append("  var host=document.getElementById('dlCaptchaHost');");
        builder.append("  if(!host){return null;}");
        builder.append("  for(var i=0;i<host.children.length;i++){");
        builder.append("    if(host.children[i].className!=='dlCaptchaBlocker'){return host.children[i];}");
        builder.append("  }");
        builder.append("  return null;");
        builder.append("}");
        // Takes the union of the bounding boxes of visible, non-empty descendants, since parts of
        // the widget can overflow its own box. It then keeps the larger of that union and the
        // element's scroll, offset and client sizes.
        builder.append("function captchaSize(child){");
        builder.append("  var rect=child.getBoundingClientRect();");
        builder.append("  var left=rect.left;");
        builder.append("  var top=rect.top;");
        builder.append("  var right=rect.right;");
        builder.append("  var bottom=rect.bottom;");
        builder.append("  var nodes=child.querySelectorAll('*');");
        builder.append("  for(var i=0;i<nodes.length;i++){");
        builder.append("    var style=window.getComputedStyle(nodes[i]);");
        builder.append("    if(style.display==='none'||style.visibility==='hidden'){continue;}");
        builder.append("    var r=nodes[i].getBoundingClientRect();");
        builder.append("    if(!r.width&&!r.height){continue;}");
        builder.append("    left=Math.min(left,r.left);");
        builder.append("    top=Math.min(top,r.top);");
        builder.append("    right=Math.max(right,r.right);");
        builder.append("    bottom=Math.max(bottom,r.bottom);");
        builder.append("  }");
        builder.append("  return {width:Math.max(right-left,child.scrollWidth,child.offsetWidth,child.clientWidth),height:Math.max(bottom-top,child.scrollHeight,child.offsetHeight,child.clientHeight)};");
        builder.append("}");
        builder.append("function reportLayout(){");
        builder.append("  var host=document.getElementById('dlCaptchaHost');");
        builder.append("  var child=captchaChild();");
        builder.append("  if(!host||!child){return;}");
        builder.append("  var size=captchaSize(child);");
        // A zero width or height sends nothing, so the native loading view stays up until the
        // captcha has actually rendered.
        builder.append("  if(!size.width||!size.height){return;}");
        builder.append("  postResult({action:'layout',width:Math.ceil(size.width),height:Math.ceil(size.height),hostWidth:host.clientWidth,hostHeight:host.clientHeight});");
        builder.append("}");
        // Transparent blockers swallow touches on the empty area around the captcha.
        builder.append("function updateBlankBlockers(){");
        builder.append("  var host=document.getElementById('dlCaptchaHost');");
        builder.append("  var child=captchaChild();");
        builder.append("  if(!host||!child){return;}");
        builder.append("  var targetWidth=host.clientWidth;");
        builder.append("  var targetHeight=host.clientHeight;");
        builder.append("  if(!targetWidth||!targetHeight){return;}");
        builder.append("  var childRect=child.getBoundingClientRect();");
        builder.append("  var targetRect=host.getBoundingClientRect();");
        builder.append("  var size=captchaSize(child);");
        builder.append("  var left=childRect.left-targetRect.left;");
        builder.append("  var top=childRect.top-targetRect.top;");
        builder.append("  var width=size.width;");
        builder.append("  var height=size.height;");
        builder.append("  var right=left+width;");
        builder.append("  var bottom=top+height;");
        // Example: a 360x640 host with the captcha at left 20, top 200 and size 320x240 gives a
        // top strip 360x200, a bottom strip from y 440 of height 200, a left strip 20x240 and a
        // right strip from x 340 of width 20.
        builder.append("  setBlockerFrame(blankBlocker(0),0,0,targetWidth,top);");
        builder.append("  setBlockerFrame(blankBlocker(1),0,bottom,targetWidth,targetHeight-bottom);");
        builder.append("  setBlockerFrame(blankBlocker(2),0,top,left,height);");
        builder.append("  setBlockerFrame(blankBlocker(3),right,top,targetWidth-right,height);");
        builder.append("}");
        // The widget renders asynchronously, so layout is measured right away, on the next frame,
        // at 200, 500, 1000 and 1500 ms, on resize, and 80 ms after the last DOM change in the
        // host.
        builder.append("function watchCaptchaLayout(){");
        builder.append("  reportLayout();");
        builder.append("  updateBlankBlockers();");
        builder.append("  requestAnimationFrame(function(){reportLayout();updateBlankBlockers();});");
        builder.append("  setTimeout(function(){reportLayout();updateBlankBlockers();},200);");
        builder.append("  setTimeout(function(){reportLayout();updateBlankBlockers();},500);");
        builder.append("  setTimeout(function(){reportLayout();updateBlankBlockers();},1000);");
        builder.append("  setTimeout(function(){reportLayout();updateBlankBlockers();},1500);");
        builder.append("  window.addEventListener('resize',function(){reportLayout();updateBlankBlockers();});");
        builder.append("  if(window.MutationObserver){");
        builder.append("    var timer=0;");
        builder.append("    var host=document.getElementById('dlCaptchaHost');");
        builder.append("    if(host){new MutationObserver(function(){clearTimeout(timer);timer=setTimeout(function(){reportLayout();updateBlankBlockers();},80);}).observe(host,{childList:true,subtree:true});}");
        builder.append("  }");
        builder.append("}");
        // The embed size comes from the host, falling back to the window and then to 320, and is
        // never below 1. A missing constructor or show method, or any thrown error, goes through
        // loadErrorCallback.
        builder.append("function showCaptcha(){");
        builder.append("  try{");
        builder.append("    var target=document.getElementById('dlCaptchaHost');");
        builder.append("    var captchaWidth=Math.max(1,target.clientWidth||window.innerWidth||320);");
        builder.append("    var captchaHeight=Math.max(1,target.clientHeight||window.innerHeight||320);");
        builder.append("    var options={type:'embed',isMobile:true,needFeedBack:false,enableDarkMode:false,loading:true,sdkOpts:{width:captchaWidth,height:captchaHeight}};");
        builder.append("    if(dlBizState){options.bizState=dlBizState;}");
        builder.append("    var captcha=null;");
        builder.append("    if(typeof TencentCaptcha==='function'){captcha=new TencentCaptcha(target,dlCaptchaAppId,captchaCallback,options);}");
        builder.append("    else{loadErrorCallback('captcha constructor not found');return;}");
        builder.append("    if(captcha&&typeof captcha.show==='function'){captcha.show();}");
        builder.append("    else{loadErrorCallback('captcha show not found');}");
        builder.append("    watchCaptchaLayout();");
        builder.append("  }catch(e){loadErrorCallback(e&&e.message?e.message:String(e));}");
        builder.append("}");
        builder.append("</script>");
        // onload starts the captcha, and a failed script download is reported as a load error with
        // code 1001.
        builder.append("<script src='").append(CAPTCHA_JS_URL).append("' onload='showCaptcha()' onerror=\"loadErrorCallback('TJCaptcha.js load failed')\"></script>");
        builder.append("</body></html>");
        return builder.toString();
    }

    /**
     * Bridge methods run on a WebView thread, so each message is posted to the main handler before
     * it touches views or state.
     */
    private class CaptchaBridge {
        @JavascriptInterface
        public void postMessage(final String data) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handleCaptchaResult(data);
                }
            });
        }
    }

    private class BehaviorCaptchaWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (!pageLoadError) {
                showLoadingLayout(true);
                showErrorLayout(false);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (pageLoadError) {
                return;
            }
            showErrorLayout(false);
        }

        /**
         * Any error reported through this overload leads to the retry view.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            handlePageLoadError(errorCode, description);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only failures of the main document, or of a request that is not identified, replace
            // the page. Failures of sub-resources are left to the page's own error handling.
            if (request == null || request.isForMainFrame()) {
                handlePageLoadError(error == null ? 0 : error.getErrorCode(), error == null || error.getDescription() == null ? "" : error.getDescription().toString());
            }
        }

        /**
         * Ignored once a result exists. Otherwise it reports the platform error code and
         * description, then shows the retry view.
         */
        private void handlePageLoadError(int errorCode, String description) {
            if (hasResult) {
                return;
            }
            PlatformDataReport.sharedInstance().e("行为验证码页面加载失败", "errorCode:" + errorCode + ",description:" + description);
            showRetryView("page_load_error");
        }
    }
}
