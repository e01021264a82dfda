/*
 * Shows a full-screen overlay on a host Activity that loads a URL in a JavaScript-bridged WebView
 * and passes calls between the page and a host-supplied DLPageCallback. openPage stores the
 * activity, URL, orientation and options in static fields and then builds the layout. The
 * constructor reads those fields, so they must be set first. closePage removes the WebView,
 * releases the bitmaps and restores the game orientation. Page scripts reach callBridge, which
 * dispatches on the method name to the callback; the host answers through the ...Complete methods,
 * which send JSON with code 0 for success or 1 for failure to the latest CompletionHandler. All
 * state is static, so only one page exists at a time, and the host must forward activity results
 * to onPageActivityResult.
 */
package com.nortator.games.sdk.page.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.FileProviderUtils;
import com.nortator.games.sdk.core.utils.GlideUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.page.bean.DLCallbackInfo;
import com.nortator.games.sdk.page.cache.WebViewCacheInterceptorInst;
import com.nortator.games.sdk.page.callback.DLPageCallback;
import com.nortator.games.sdk.page.dsbridge.CompletionHandler;
import com.nortator.games.sdk.page.dsbridge.DCustomWebView;
import com.nortator.games.sdk.page.dsbridge.DWebView;
import com.nortator.games.sdk.page.dsbridge.JsApi;
import com.nortator.games.sdk.page.dsbridge.JsEchoApi;
import com.nortator.games.sdk.page.network.LogNetwork;
import com.nortator.games.sdk.page.utils.PageDataReport;
import com.nortator.games.sdk.page.utils.PageLog;
import com.nortator.games.sdk.page.utils.PageUtils;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DLPageLayout extends RelativeLayout {
    /**
     * Orientation codes handed to PageUtils.changeOrientation; webOrientation always holds one of
     * these two, while gameOrientation may hold whatever the activity had requested.
     */
    public static final int LAND = 6;
    public static final int PORT = 7;
    /**
     * Request code for the file picker; onPageActivityResult treats results with any other code
     * only as a cue to reapply the web orientation.
     */
    private static final int REQUEST_CODE_FILE_CHOOSER = 30001; //选择文件上传
    /**
     * Used both for the first load in the constructor and for the retry click on the error view;
     * replaced on every openPage.
     */
    private static String mLoadUrl = ""; //加载地址链接
    /**
     * Application context set by openPage; the no-argument constructor passes it to super, so
     * openPage must assign it before constructing the layout.
     */
    private static Context mContext;
    /**
     * The single live bridge WebView, created by the constructor and destroyed and nulled by
     * closePage; the completion methods test it before reading its call-id map.
     */
    private static DWebView webView;
    /**
     * Pending file-chooser result for the older openFileChooser path; cleared after
     * onPageActivityResult delivers a value, and answered with null if a new request arrives
     * first.
     */
    private static ValueCallback<Uri> callbackForLowApi; // Android 5.0以下版本
    /**
     * Pending file-chooser result for onShowFileChooser; parseResult output is delivered to it
     * once and then the field is cleared.
     */
    private static ValueCallback<Uri[]> callbackForHighApi; //Android 5.0以上版本
    /**
     * Current overlay; non-null while a page is showing, and openPage closes it before building
     * another.
     */
    private static DLPageLayout dlPageLayout;
    /**
     * Container in the inflated layout that holds the WebView and, during full-screen video, the
     * custom view.
     */
    private static RelativeLayout parentLayout; // 展示sdk的画布
    private static Activity mActivity;
    private static boolean mIsSupportFullScreen;
    /**
     * Handler from the most recent callBridge call; every completion method answers through it, so
     * a newer bridge call replaces the handler that earlier pending replies will use.
     */
    private static CompletionHandler<String> callBackHandler;
    /**
     * Host callback; when null, callBridge only shows a failure toast and the close and back
     * buttons call closePage directly.
     */
    private static DLPageCallback callback;
    /**
     * Set by closePage so that a reopen within MIN_DELAY_TIME keeps the saved gameOrientation
     * instead of reading the activity's current request.
     */
    private static boolean closeWebViewTag;
    private static ImageView closeButton;
    private static ImageView background;
    private static ImageView backButton;
    private static ImageView loading;
    private static ImageView loadingBackground;
    private static LinearLayout loadingParent;
    private static TextView errorView;
    private static Bitmap backgroundBitmap;
    /**
     * Loaded only in custom mode; besides feeding the back button, a non-null value makes
     * onReceivedError show the back button instead of the close button.
     */
    private static Bitmap backBitmap;
    /**
     * Orientation to restore on close; stays LAND until getOrientation records the activity's
     * requested orientation.
     */
    private static int gameOrientation = LAND; //游戏方向-web开启前的方向
    private static int webOrientation = PORT; //web方向
    /**
     * Read by the delayed task in onPageActivityResult so the web orientation is reapplied only
     * while a page is open.
     */
    private static boolean webViewIsOpen; //web是否被打开
    /**
     * When true the constructor builds the background, back button and loading images; when false
     * those static fields are not assigned by the constructor.
     */
    private static boolean showCustom; // 是否显示自定义样式
    /**
     * Time in milliseconds of the last isFastTrigger call, which compares against it with
     * MIN_DELAY_TIME as the window.
     */
    private static long lastTriggerTime;
    private static final int MIN_DELAY_TIME = 1000;
    // 设备分辨率
    private float screenWidth;
    /**
     * Screen size in pixels as reported by PlatformUtils; only filled in custom mode, where it
     * feeds the scale and the back-button margins.
     */
    private float screenHeight;
    // 宽高比
    private float scale;

    /**
     * Takes no arguments and reads all its configuration from static fields, so it is only
     * meaningful when called from openPage after those fields are set.
     */
    public DLPageLayout() {
        super(mContext);
        PageDataReport.sharedInstance().sdkEventPage("Page页-展示");
        // 初始化布局
        inflate(mContext, ResourcesUtil.getLayout(mContext, "dl_sdk_page_plugin_layout"), this);
        dlPageLayout = this;
        parentLayout = findViewById(ResourcesUtil.getId("dl_sdk_page_plugin_parent_layout"));
        errorView = findViewById(ResourcesUtil.getId("dl_sdk_page_plugin_loading_failed"));
        closeButton = findViewById(ResourcesUtil.getId("dl_sdk_page_plugin_close_btn"));

        // Decoration sizes are computed before the WebView exists; scale comes from the web
        // orientation so images match the orientation the page will be shown in.
        if (showCustom) {
            // 获取设备分辨率
            screenWidth = PlatformUtils.getScreenWidthSize(mContext);
            screenHeight = PlatformUtils.getScreenHeightSize(mContext);
            PageLog.d("设备分辨率 screenWidth= " + screenWidth + "  , screenHeight = " + screenHeight);
            // 按web方向计算最小宽高比
            scale = PageUtils.getMinScale(webOrientation, screenWidth, screenHeight);

            PageDataReport.sharedInstance().i("Page页-计算出的最小宽高比是 = " + scale);
            PageLog.d("Loading图片计算出的最小宽高比是 = " + scale);

            // 获取loading容器
            loadingParent = findViewById(ResourcesUtil.getId("dl_sdk_page_plugin_loading_parent"));

            // 初始化背景、返回按钮及loading
            createBackground();
            createBackButton();
            createLoadingBg();
            createLoading();
        }

        // 初始webView
        if (mIsSupportFullScreen) {
            webView = new DCustomWebView(mActivity);
        } else {
            webView = new DWebView(mActivity);
        }

        // webView透明背景
        webView.setBackgroundColor(Color.parseColor("#00000000"));
        // Appends a page marker and the SDK version from platform config to the default user
        // agent, which the loaded page and its server can read.
        String userAgent = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(userAgent + "/NortatorPage/" + getSdkVersion() + "/NortatorPageCache");
        // JsApi is registered in the default namespace and JsEchoApi under "echo"; page scripts
        // call their methods through the bridge.
        webView.addJavascriptObject(new JsApi(), null);
        webView.addJavascriptObject(new JsEchoApi(), "echo");
        // UserAgreementClient is an instance field initializer, which Java runs before this
        // constructor body, so it is already assigned here.
        webView.setWebViewClient(UserAgreementClient);
        webView.setWebChromeClient(new mWebChromeClient());
        // WebView content debugging is a process-wide switch and is turned on only when the
        // platform config is in debug mode.
        if (PlatformSdk.config().isDebug()) {
            DWebView.setWebContentsDebuggingEnabled(true);
        }
        // 加载网页
        webView.loadUrl(mLoadUrl);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        // The WebView is added last, so it would sit above the buttons from the layout; the next
        // two calls raise them back above it.
        parentLayout.addView(webView, params);
        parentLayout.bringChildToFront(closeButton);
        parentLayout.bringChildToFront(backButton);

        // 隐藏底部导航栏
        PageUtils.hideBottomUIMenuForActivity(mActivity);
        initEvent();
    }

    /**
     * Builds views and calls addContentView, so it must run on the activity's UI thread.
     */
    public static void openPage(Activity activity, String loadUrl, boolean isLandscape, boolean isShowCustom, boolean isSupportFullScreen, DLPageCallback listener) {
        PageDataReport.sharedInstance().i("Page页面展示接口-调用", "loadUrl = " + loadUrl + ", isLandscape = " + isLandscape + ", showCustom = " + isShowCustom + ", isSupportFullScreen = " + isSupportFullScreen);
        PageLog.i("dlWebViewLayout是否为空:" + (dlPageLayout == null));
        mActivity = activity;
        mContext = activity.getApplicationContext();
        mIsSupportFullScreen = isSupportFullScreen;
        // The old page is closed after mActivity and mContext are replaced but before showCustom,
        // callback and mLoadUrl are overwritten. closePage stamps the trigger time, so
        // getOrientation below sees a fast trigger and keeps the saved game orientation. For
        // example, a page opened at t=0 records the game orientation; a second openPage at t=5000
        // ms closes it (lastTriggerTime=5000) and calls getOrientation a few ms later, the
        // difference is under 1000, and the activity's current web orientation is not recorded as
        // the game orientation.
        if (dlPageLayout != null) {
            PageDataReport.sharedInstance().i("Page页面展示接口-再次调用Page展示接口-关闭完成后重新打开");
            closePage();
        }
        showCustom = isShowCustom;
        callback = listener;
        mLoadUrl = loadUrl;

        // Must run before changeOrientation below, otherwise the recorded value would be the web
        // orientation just applied.
        getOrientation(activity);
        webOrientation = isLandscape ? LAND : PORT;
        PageUtils.changeOrientation(mActivity, webOrientation);

        // 设置屏幕设计尺寸
        PlatformUtils.setScreenSizeAndDesign(activity);

        // The constructor reads mContext, mActivity, showCustom, webOrientation,
        // mIsSupportFullScreen and mLoadUrl, all assigned above.
        dlPageLayout = new DLPageLayout();
        dlPageLayout.setFocusable(true);
        dlPageLayout.setFocusableInTouchMode(true);

        // Added over the activity's existing content at full size; webViewIsOpen turns true only
        // after the view is attached.
        mActivity.addContentView(dlPageLayout,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
        );
        webViewIsOpen = true;
    }

    /**
     * Each teardown step checks for null, so calling it with no page open only reapplies
     * gameOrientation, stamps the trigger time and clears the Glide memory cache when a context
     * exists.
     */
    public static void closePage() {
        PageDataReport.sharedInstance().i("Page页-关闭Page");
        PageLog.d("客户端执行closeWebView操作");
        webViewIsOpen = false;
        // Dropping the reference lets the next openPage build a fresh layout without calling
        // closePage again.
        if (dlPageLayout != null) {
            PageUtils.hideView(dlPageLayout);
            dlPageLayout = null;
        }
        // After this, webView is null, so completion methods that look up call ids fall back to
        // complete without an id.
        if (parentLayout != null && webView != null) {
            parentLayout.removeView(webView);
            webView.loadUrl("");
            webView.destroy();
            webView = null;
            parentLayout = null;
        }
        // Restores the orientation that getOrientation recorded before the page was opened.
        PageUtils.changeOrientation(mActivity, gameOrientation);

        // Views release their images before the bitmaps below are recycled, so no view is left
        // drawing a recycled bitmap.
        if (background != null) {
            background.setImageBitmap(null);
            background = null;
        }
        if (backButton != null) {
            backButton.setImageBitmap(null);
            backButton = null;
        }

        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        if (backBitmap != null && !backBitmap.isRecycled()) {
            backBitmap.recycle();
            backBitmap = null;
        }
        // The flag plus the timestamp from isFastTrigger (whose return value is ignored here) let
        // getOrientation recognise a reopen within one second.
        closeWebViewTag = true;
        isFastTrigger();
        if (mContext != null) {
            GlideUtils.clearMemory(mContext);
        }
        System.gc();
    }

    /**
     * Both buttons are toggled together and the change is posted to the UI thread, since callers
     * such as callBridge may run on another thread; nothing happens when no activity has been set.
     */
    public static void hideCloseButton() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PageUtils.hideView(closeButton);
                    PageUtils.hideView(backButton);
                }
            });
        }
    }

    public static void showCloseButton() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PageUtils.showView(closeButton);
                    PageUtils.showView(backButton);
                }
            });
        }
    }

    /**
     * JSApi，用于JS调用Android方法
     *
     * @param method  方法名
     * @param arg     js传过来的参数
     * @param callId  回调id
     * @param handler 回调函数
     */
    public static void callBridge(String method, String arg, final String callId, CompletionHandler<String> handler) {
        // Stored before the callback check, so this handler is the one later completions use even
        // if this call fails.
        callBackHandler = handler;
        if (callback == null) {
            showToast("执行失败");
            return;
        }
        try {
            JSONObject data = new JSONObject(arg);
            if (method.equals("canOpenApp")) {   // 是否可以打开appname
                PageDataReport.sharedInstance().i("Page页-是否可以打开APP", "appname = " + data.optString("appname") + ", callId = " + callId);
                // Requests such as canOpenApp, getCopyText, copyText, getSharingPlatform,
                // getIsMusicOn and getIsEffectMusicOn pass no callId to the host; their
                // ...Complete methods look the id up in the web view's call-id map by method name.
                // The other requests hand callId to the host to return.
                callback.canOpenApp(data.optString("appname"));
            } else if (method.equals("closePage")) { // 关闭Page
                callback.closePage();
            } else if (method.equals("getSDKVersion")) { // 获取SDK版本号
                // Answered synchronously without the host: {"code":0,"data":<version>}.
                if (callBackHandler != null) {
                    JSONObject ret = new JSONObject();
                    ret.put("code", 0);
                    ret.put("data", getSdkVersion());
                    PageDataReport.sharedInstance().i("Page页-获取SDK版本号", "version = " + getSdkVersion() + ", callId = " + callId);
                    callBackHandler.complete(ret.toString(), callId);
                }
            } else if (method.equals("getCopyText")) { // 获取剪切板内容
                // The key is read exactly as spelled; optBoolean yields false when it is absent.
                boolean slient = data.optBoolean("slient");
                PageDataReport.sharedInstance().i("Page页-获取剪切板内容", "是否静默获取 = " + slient + ", callId = " + callId);
                callback.getCopyText(slient);
            } else if (method.equals("copyText")) { // 设置剪切板内容
                PageDataReport.sharedInstance().i("Page页-设置剪切板内容", "text = " + data.optString("text") + " , 是否静默获取 = " + data.optBoolean("slient") + ", callId = " + callId);
                callback.copyText(data.optString("text"), data.optBoolean("slient"));
            } else if (method.equals("getSharingPlatform")) { // 获取分享平台
                PageDataReport.sharedInstance().i("Page页-获取分享平台", "callId = " + callId);
                callback.getSharingPlatform();
            } else if (method.equals("hideCloseButton")) { // 隐藏按钮（关闭，返回）
                PageDataReport.sharedInstance().i("Page页-隐藏关闭按钮", "callId = " + callId);
                // Replies success right away, without waiting for the posted UI-thread change to
                // run.
                hideCloseButton();
                doActionComplete(true, callId);
            } else if (method.equals("showCloseButton")) { //显示按钮（关闭，返回）
                showCloseButton();
                doActionComplete(true, callId);
            } else if (method.equals("openApp")) { // 跳转指定appname
                {
                    if (mContext != null) {
                        String appName = data.optString("appname");
                        PageDataReport.sharedInstance().i("Page页-打开APP", "appname = " + appName + ", callId = " + callId);
                        // Opening the running app's own package is refused with a toast, and no
                        // reply is sent to the page.
                        if (appName.equals(mContext.getPackageName())) {
                            showToast("当前应用正在运行");
                        } else {
                            callback.openApp(appName, data.optString("scheme"));
                        }
                    } else {
                        PageLog.e("openAPP执行时mContext对象为空,执行失败");
                    }
                }
            } else if (method.equals("shareImage")) { // 分享图片

                PageDataReport.sharedInstance().i("Page页-分享图片", "callId = " + callId);
                // optString fields default to an empty string when absent, while getInt throws and
                // sends control to the catch block.
                callback.shareImage(data.getInt("platform"), data.getInt("imageType"), data.optString("image"), callId);

            } else if (method.equals("shareLink")) { // 分享图文

                PageDataReport.sharedInstance().i("Page页-分享图文", "callId = " + callId);
                callback.shareLink(data.getInt("platform"), data.optString("link"), data.optString("title"), data.optString("content"), data.optString("thumb"), callId);

            } else if (method.equals("getIsMusicOn")) { // 获取音乐开关

                PageDataReport.sharedInstance().i("Page页-获取音乐开关", "callId = " + callId);
                callback.getIsMusicOn();

            } else if (method.equals("getIsEffectMusicOn")) { // 获取音效开关

                PageDataReport.sharedInstance().i("Page页-获取音效开关", "callId = " + callId);
                callback.getIsEffectMusicOn();

            } else if (method.equals("changeOrientation")) { // 切换屏幕方向

                // Without an "isLandscape" key nothing changes and no reply is sent. Otherwise
                // webOrientation is updated, and onHideCustomView and onPageActivityResult reapply
                // the new value later.
                if (data.has("isLandscape")) {
                    boolean isLandscape = data.optBoolean("isLandscape");
                    PageDataReport.sharedInstance().i("Page页-切换屏幕方向", "isLandscape = " + isLandscape + ", callId = " + callId);
                    webOrientation = isLandscape ? LAND : PORT;
                    PageUtils.changeOrientation(mActivity, webOrientation);
                    doActionComplete(true, callId);
                }

            } else if (method.equals("doInit")) { // 初始化

                PageDataReport.sharedInstance().i("Page页-初始化", "callId = " + callId);
                callback.doInit(data.optString("gameid"), callId);

            } else if (method.equals("doReportEvent")) { // 上报事件

                PageDataReport.sharedInstance().i("Page页-上报事件", "callId = " + callId);
                // optInt("type") yields 0 when the key is absent or not numeric.
                callback.reportEvent(
                        data.optString("appname"),
                        data.optString("channel"),
                        data.optString("version"),
                        data.optString("eventname"),
                        data.optInt("type"),
                        callId
                );

            } else if (method.equals("doLogin")) { // 登录

                PageDataReport.sharedInstance().i("Page页-登录", "callId = " + callId);
                callback.login(callId);

            } else if (method.equals("doBuyCoin")) { // 购买多乐币(已废弃)

                // Marked as replaced by doBuyGoods, but the request is still forwarded to the
                // host.
                PageLog.i("doBuyCoin 已废弃，请改用 doBuyGoods");

                PageDataReport.sharedInstance().i("Page页-购买多乐币(已废弃)", "callId = " + callId);
                callback.buyCoin(data.optInt("payment"), data.optString("goodsid"), data.optInt("producttype"), callId);

            } else if (method.equals("doBuyGoods")) { // 购买商品

                PageDataReport.sharedInstance().i("Page页-购买商品", "callId = " + callId);
                callback.buyGoods(data.optString("type"), data.optString("goodsid"), data.optString("extra"), callId);

            } else if (method.equals("getMainGameInfo")) { // 获取主游戏信息

                PageDataReport.sharedInstance().i("Page页-获取主游戏信息", "callId = " + callId);
                callback.getMainGameInfo(callId);

            } else if (method.equals("getDeviceInfo")) { // 获取设备信息

                PageDataReport.sharedInstance().i("Page页-获取设备信息", "callId = " + callId);
                callback.getDeviceInfo(callId);

            } else if (method.equals("getCoinInfo")) { // 获取多乐币信息(已废弃)

                PageLog.i("getCoinInfo 已废弃，请改用 getGoodsInfo");

                PageDataReport.sharedInstance().i("Page页-获取多乐币信息(已废弃)", "callId = " + callId);
                callback.getCoinInfo(callId);

            } else if (method.equals("getGoodsInfo")) { // 获取商品信息

                PageDataReport.sharedInstance().i("Page页-获取商品信息", "callId = " + callId);
                // parseTypeList turns the "types" array into a list of strings, empty when the key
                // is missing.
                callback.getGoodsInfo(parseTypeList(data), callId);

            } else if (method.equals("getPayInfo")) { // 获取支付信息

                PageDataReport.sharedInstance().i("Page页-获取支付信息", "callId = " + callId);
                callback.getPayInfo(callId);

            } else if (method.equals("gameEventInfo")) { // 获取活动中心列表

                PageDataReport.sharedInstance().i("Page页-获取活动中心列表", "callId = " + callId);
                callback.gameEventInfo(callId);

            }
        } catch (JSONException e) {
            PageLog.e("callBridge()接口执行异常: " + e.toString());
            showToast("执行异常");
        }
    }

    /**
     * 获取SDK版本号
     */
    private static String getSdkVersion() {
        // The same config value feeds the user agent and the getSDKVersion reply.
        return PlatformSdk.config().getConfigStringValue("nortator-sdk");
    }

    /**
     * JS侧异步回调
     *
     * @param isSuccess 成功标记
     */
    public static void doActionComplete(final boolean isSuccess) {
        // Sends {"code":0} or {"code":1} with no call id from a new thread and returns at once.
        // callBackHandler is read inside the thread, so the handler current when the thread runs
        // is used.
        PageLog.d("doActionComplete -> isSuccess = " + isSuccess);
        if (callBackHandler != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject returnObj = new JSONObject();
                        returnObj.put("code", isSuccess ? 0 : 1);
                        callBackHandler.complete(returnObj.toString());
                    } catch (JSONException ignored) {
                    }
                }
            }).start();
        } else {
            PageLog.e("doActionComplete 回调失败, callback为空");
        }
    }

    /**
     * JS侧异步回调（带callId）
     *
     * @param isSuccess 成功标记
     * @param callId    回调id
     */
    public static void doActionComplete(final boolean isSuccess, final String callId) {
        // Same as the overload above but with the call id passed through; used for
        // hideCloseButton, showCloseButton and changeOrientation.
        PageLog.d("doActionComplete -> isSuccess = " + isSuccess + " , callId = " + callId);
        if (callBackHandler != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject returnObj = new JSONObject();
                        returnObj.put("code", isSuccess ? 0 : 1);
                        callBackHandler.complete(returnObj.toString(), callId);
                    } catch (JSONException ignored) {
                    }
                }
            }).start();
        } else {
            PageLog.e("doActionComplete 回调失败, callback为空");
        }
    }

    /**
     * SDK侧异步回调
     *
     * @param isSuccess 成功标记
     */
    public static void getIsMusicOnComplete(final boolean isSuccess) {

        // Takes the call id stored under "getIsMusicOn" in the web view's call-id map and removes
        // it so it is used once, then replies on a new thread. Example: isSuccess false sends
        // {"code":1} with that id; after closePage has nulled webView, the reply goes without an
        // id.
        PageDataReport.sharedInstance().i("Page页-获取音乐开关回传接口-调用", "getIsMusicOnComplete -> isSuccess = " + isSuccess);

        PageLog.d("getIsMusicOnComplete -> isSuccess = " + isSuccess);
        if (callBackHandler != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject returnObj = new JSONObject();
                        returnObj.put("code", isSuccess ? 0 : 1);
                        if (webView != null) {
                            String callId = (String) webView.getCallIdMap().get("getIsMusicOn");
                            webView.getCallIdMap().remove("getIsMusicOn");
                            callBackHandler.complete(returnObj.toString(), callId);
                        } else {
                            callBackHandler.complete(returnObj.toString());
                        }
                    } catch (JSONException ignored) {
                    }
                }
            }).start();
        } else {
            PageLog.e("getIsMusicOnComplete 回调失败, callback为空");
        }
    }

    /**
     * SDK侧异步回调
     *
     * @param isSuccess 成功标记
     */
    public static void getIsEffectMusicOnComplete(final boolean isSuccess) {

        // Same pattern as getIsMusicOnComplete, keyed by "getIsEffectMusicOn" in the call-id map.
        PageDataReport.sharedInstance().i("Page页-获取音效开关回传接口-调用", "getIsEffectMusicOnComplete -> isSuccess = " + isSuccess);

        PageLog.d("getIsEffectMusicOnComplete -> isSuccess = " + isSuccess);
        if (callBackHandler != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject returnObj = new JSONObject();
                        returnObj.put("code", isSuccess ? 0 : 1);
                        if (webView != null) {
                            String callId = (String) webView.getCallIdMap().get("getIsEffectMusicOn");
                            webView.getCallIdMap().remove("getIsEffectMusicOn");
                            callBackHandler.complete(returnObj.toString(), callId);
                        } else {
                            callBackHandler.complete(returnObj.toString());
                        }
                    } catch (JSONException ignored) {
                    }
                }
            }).start();
        } else {
            PageLog.e("getIsEffectMusicOnComplete 回调失败, callback为空");
        }
    }

    /**
     * SDK侧异步回调
     *
     * @param isSuccess 成功标记
     */
    public static void canOpenAppComplete(final boolean isSuccess) {
        // Same pattern, keyed by "canOpenApp", without a data-report entry.
        PageLog.d("canOpenAppComplete -> isSuccess = " + isSuccess);
        if (callBackHandler != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject returnObj = new JSONObject();
                        returnObj.put("code", isSuccess ? 0 : 1);
                        if (webView != null) {
                            String callId = (String) webView.getCallIdMap().get("canOpenApp");
                            webView.getCallIdMap().remove("canOpenApp");
                            callBackHandler.complete(returnObj.toString(), callId);
                        } else {
                            callBackHandler.complete(returnObj.toString());
                        }
                    } catch (JSONException ignored) {
                    }
                }
            }).start();
        } else {
            PageLog.e("canOpenAppComplete 回调失败, callback为空");
        }
    }

    /**
     * SDK侧异步回调
     *
     * @param isSuccess 成功标记
     * @param coptText  剪切板内容
     */
    public static void getCopyTextComplete(boolean isSuccess, String coptText) {
        // 日志中不输出剪切板内容原文
        String maskedText = TextUtils.isEmpty(coptText) ? "" : "***";
        // Unlike the threaded replies above, this one completes on the caller's thread. Logs show
        // "***" for any non-empty text and "" otherwise, while the page receives the real text. A
        // null text makes JSONObject.put drop the "data" key.
        PageDataReport.sharedInstance().i("Page页-获取剪切板内容回传接口-调用", "isSuccess = " + isSuccess + " , data = " + maskedText);
        PageLog.d("getCopyTextComplete -> isSuccess = " + isSuccess + " , data = " + maskedText);
        if (callBackHandler != null) {
            JSONObject returnObj;
            try {
                returnObj = new JSONObject();
                returnObj.put("code", isSuccess ? 0 : 1);
                returnObj.put("data", coptText);
                if (webView != null) {
                    String callId = (String) webView.getCallIdMap().get("getCopyText");
                    webView.getCallIdMap().remove("getCopyText");
                    callBackHandler.complete(returnObj.toString(), callId);
                } else {
                    callBackHandler.complete(returnObj.toString());
                }
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * SDK侧异步回调
     *
     * @param isSuccess 成功标记
     */
    public static void copyTextComplete(boolean isSuccess) {
        // Replies on the caller's thread with the id stored under "copyText" in the call-id map,
        // or with no id when webView is null.
        PageDataReport.sharedInstance().i("Page页-设置剪切板内容回传接口-调用", "copyTextComplete -> isSuccess = " + isSuccess);
        PageLog.d("copyTextComplete -> isSuccess = " + isSuccess);
        if (callBackHandler != null) {
            JSONObject returnObj;
            try {
                returnObj = new JSONObject();
                returnObj.put("code", isSuccess ? 0 : 1);
                if (webView != null) {
                    String callId = (String) webView.getCallIdMap().get("copyText");
                    webView.getCallIdMap().remove("copyText");
                    callBackHandler.complete(returnObj.toString(), callId);
                } else {
                    callBackHandler.complete(returnObj.toString());
                }
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * SDK侧异步回调
     *
     * @param isSuccess 成功标记
     * @param data      分享平台数据
     */
    public static void getSharingPlatformComplete(boolean isSuccess, List data) {
        // Built through JSONObject's map constructor, which declares no JSONException, so no try
        // block is needed; the list value is wrapped as a JSON array.
        PageDataReport.sharedInstance().i("Page页-获取分享平台回传接口-调用", "isSuccess = " + isSuccess + " , 分享平台数据 = " + data);
        PageLog.d("getSharingPlatformComplete -> isSuccess = " + isSuccess + " , data = " + data);
        if (callBackHandler != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("code", isSuccess ? 0 : 1); // code
            map.put("data", data);// data
            JSONObject returnObj = new JSONObject(map);
            if (webView != null) {
                String callId = (String) webView.getCallIdMap().get("getSharingPlatform");
                webView.getCallIdMap().remove("getSharingPlatform");
                callBackHandler.complete(returnObj.toString(), callId);
            } else {
                callBackHandler.complete(returnObj.toString());
            }
        }
    }

    /**
     * SDK侧异步回调
     *
     * @param isSuccess    成功标记
     * @param accessToken  鉴权信息
     * @param errorMessage 错误信息
     */
    public static void loginComplete(boolean isSuccess, String errorMessage, String accessToken, String callId) {
        // 日志中不输出accessToken原文
        String maskedToken = TextUtils.isEmpty(accessToken) ? "" : "***";
        // JSONObject.put with a null value removes the key, so a null token sends no "accesstoken"
        // field. "err" is added only on failure. Example: failure with message "x" and a null
        // token sends {"code":1,"err":"x"}.
        PageDataReport.sharedInstance().i("Page页-登录回传接口-调用", "isSuccess = " + isSuccess + " , errorMessage = " + errorMessage + " , accessToken = " + maskedToken + " , callId = " + callId);
        PageLog.d("loginComplete -> isSuccess = " + isSuccess + " , errorMessage = " + errorMessage + " , accessToken = " + maskedToken + " , callId = " + callId);
        if (callBackHandler != null) {
            JSONObject returnObj;
            try {
                returnObj = new JSONObject();
                returnObj.put("code", isSuccess ? 0 : 1); // code
                if (!isSuccess) {
                    returnObj.put("err", errorMessage); // err
                }
                returnObj.put("accesstoken", accessToken); // accesstoken
                callBackHandler.complete(returnObj.toString(), callId);
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * SDK侧异步回调
     *
     * @param isSuccess    成功标记
     * @param errorMessage 错误回调
     * @param info         回调数据
     */
    public static void buyGoodsComplete(boolean isSuccess, String errorMessage, DLCallbackInfo info, String callId) {
        // info is optional here: when null, only "code" and, on failure, "err" are sent.
        PageDataReport.sharedInstance().i("Page页-购买商品回传接口-调用", "isSuccess = " + isSuccess + " , errorMessage = " + errorMessage + " , callId = " + callId + " , DLCompleteInfo = " + (info == null ? "null" : info.toString()));
        PageLog.d("buyGoodsComplete -> isSuccess = " + isSuccess + " , errorMessage = " + errorMessage + " , callId = " + callId + " , DLCompleteInfo = " + (info == null ? "null" : info.toString()));
        if (callBackHandler != null) {
            JSONObject returnObj;
            try {
                returnObj = new JSONObject();

                returnObj.put("code", isSuccess ? 0 : 1); // code
                if (!isSuccess) {
                    returnObj.put("err", errorMessage); // err
                }
                if (info != null) {
                    returnObj.put("type", info.getType()); // type
                    returnObj.put("goodsid", info.getGoodsId()); // goodsid
                    returnObj.put("goodstotalnum", info.getGoodsTotalNum()); // goodstotalnum
                    returnObj.put("goodsnumchg", info.getGoodsNumChg()); // goodsnumchg
                }
                callBackHandler.complete(returnObj.toString(), callId);
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * 购买多乐币回传
     *
     * @param isSuccess    回传成功或失败
     * @param errorMessage 回传失败者的错误信息
     * @param info         回传传递信息
     * @param callId       回调id
     * @Deprecated 购买多乐币(已废弃，请改用 buyGoods)
     */
    @Deprecated
    public static void buyCoinComplete(boolean isSuccess, String errorMessage, DLCallbackInfo info, String callId) {
        // Unlike buyGoodsComplete, info must be non-null, because it is read for the log lines and
        // for every reply field.
        PageDataReport.sharedInstance().i("Page页-购买多乐币回传接口-调用(已废弃)", "isSuccess = " + isSuccess + " , errorMessage = " + errorMessage + " , callId = " + callId + " , DLCompleteInfo = " + info.toString());
        PageLog.d("buyCoinComplete(deprecated) -> isSuccess = " + isSuccess + " , errorMessage = " + errorMessage + " , callId = " + callId + " , DLCompleteInfo = " + info.toString());
        if (callBackHandler != null) {
            JSONObject returnObj;
            try {
                returnObj = new JSONObject();

                returnObj.put("code", isSuccess ? 0 : 1); // code
                if (!isSuccess) {
                    returnObj.put("err", errorMessage); // err
                }
                returnObj.put("goodsid", info.getGoodsId()); // goodsid
                returnObj.put("payment", info.getPayment()); // payment
                returnObj.put("coin", info.getCoin()); // coin
                returnObj.put("coinchg", info.getCoinChg()); // coinchg
                callBackHandler.complete(returnObj.toString(), callId);
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * 获取主游戏信息
     *
     * @param isSuccess 传递成功或失败
     * @param info      回传信息
     * @param callId    回调
     */
    public static void getMainGameInfoComplete(boolean isSuccess, DLCallbackInfo info, String callId) {
        // info must be non-null, because both log lines and every reply field read it.
        PageDataReport.sharedInstance().i("Page页-获取主游戏信息回传接口-调用", "getMainGameInfoComplete -> isSuccess = " + isSuccess + " , callId = " + callId + " , DLCompleteInfo = " + info.toString());
        PageLog.d("getMainGameInfoComplete -> isSuccess = " + isSuccess + " , callId = " + callId + " , DLCompleteInfo = " + info.toString());
        if (callBackHandler != null) {
            JSONObject returnObj;
            try {
                returnObj = new JSONObject();

                returnObj.put("code", isSuccess ? 0 : 1); // code
                returnObj.put("channel", info.getChannel()); // channel
                returnObj.put("logicversion", info.getLogicVersion()); // logicversion
                returnObj.put("duolegameid", info.getNortatorGameId()); // duolegameid
                returnObj.put("appname", info.getAppName()); // appname
                returnObj.put("reporteventversion", info.getReportEventVersion()); // reporteventversion
                returnObj.put("clientversion", info.getClientVersion()); // clientversion
                callBackHandler.complete(returnObj.toString(), callId);
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * 获取设备信息
     *
     * @param isSuccess 传递成功或失败
     * @param info      回调信息
     * @param callId    回调
     */
    public static void getDeviceInfoComplete(boolean isSuccess, DLCallbackInfo info, String callId) {
        // info must be non-null; every field of the reply comes from it, booleans included.
        PageDataReport.sharedInstance().i("Page页-获取设备信息回传接口-调用", "getDeviceInfoComplete -> isSuccess = " + isSuccess + " , callId = " + callId + " , DLCompleteInfo = " + info.toString());
        PageLog.d("getDeviceInfoComplete -> isSuccess = " + isSuccess + " , callId = " + callId + " , DLCompleteInfo = " + info.toString());
        if (callBackHandler != null) {
            JSONObject returnObj;
            try {
                returnObj = new JSONObject();

                returnObj.put("code", isSuccess ? 0 : 1);     // code
                returnObj.put("device", info.getDevice());              // device
                returnObj.put("model", info.getModel());                // model
                returnObj.put("devicename", info.getDeviceName());      // devicename
                returnObj.put("emulator", info.isEmulator());           // emulator(模拟器标记)
                returnObj.put("notch", info.isNotch());                 // notch(屏幕刘海标记)
                returnObj.put("systemversion", info.getSystemVersion()); // systemversion
                returnObj.put("devicewidth", info.getDeviceWidth());    // devicewidth
                returnObj.put("deviceheight", info.getDeviceHeight());  // deviceheight
                returnObj.put("nettype", info.getNetType());            // nettype
                returnObj.put("batterylevel", info.getBatteryLevel());  // batterylevel
                returnObj.put("package", info.getPackageName());        // package
                returnObj.put("shoppackage", info.getShopPackageName()); // shoppackage

                callBackHandler.complete(returnObj.toString(), callId);
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * 获取玩家所支持的支付列表
     *
     * @param isSuccess 传递成功或失败
     * @param list      具体传递信息 （payment, name）
     * @param callId    回调
     */
    public static void getPayInfoComplete(boolean isSuccess, List<DLCallbackInfo> list, String callId) {
        // A null or empty list and null entries are skipped, so "list" is always present but may
        // be shorter than the input. Example: [A, null, B] sends two objects.
        PageDataReport.sharedInstance().i("Page页-获取支付信息回传接口-调用", "getPayInfoComplete -> isSuccess = " + isSuccess + " , callId = " + callId + " , DLCompleteInfo->list = " + list);
        PageLog.d("getPayInfoComplete -> isSuccess = " + isSuccess + " , callId = " + callId + " , DLCompleteInfo->list = " + list);
        if (callBackHandler != null) {
            JSONObject returnObj;
            try {
                JSONArray array = new JSONArray();
                if (list != null) {
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            DLCallbackInfo info = list.get(i);
                            if (info != null) {
                                JSONObject obj = new JSONObject();
                                obj.put("payment", info.getPayment()); // payment
                                obj.put("name", info.getName()); // name
                                array.put(obj);
                            }
                        }
                    }
                }
                returnObj = new JSONObject();
                returnObj.put("code", isSuccess ? 0 : 1);     // code
                returnObj.put("list", array);
                callBackHandler.complete(returnObj.toString(), callId);
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * 获取商品库信息
     *
     * @param isSuccess 传递成功或失败
     * @param list      具体传递信息
     * @param callId    回调
     */
    public static void getGoodsInfoComplete(boolean isSuccess, List<DLCallbackInfo> list, String callId) {
        // extra is replaced by an empty string when null, so every object keeps an "extra" key; a
        // null string in the other fields would drop that key, because put removes null values.
        PageDataReport.sharedInstance().i("Page页-获取商品信息回传接口-调用", "getGoodsInfoComplete -> isSuccess = " + isSuccess + " , callId = " + callId + " , DLCompleteInfo->list = " + list);
        PageLog.d("getGoodsInfoComplete -> isSuccess = " + isSuccess + " , callId = " + callId + " , DLCompleteInfo->list = " + list);
        if (callBackHandler != null) {
            JSONObject returnObj;
            try {
                JSONArray array = new JSONArray();
                if (list != null) {
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            DLCallbackInfo info = list.get(i);
                            if (info != null) {
                                JSONObject obj = new JSONObject();
                                obj.put("type", info.getType()); // type
                                obj.put("goodsid", info.getGoodsId()); // goodsid
                                obj.put("pricefen", info.getPriceFen()); // pricefen
                                obj.put("goodsname", info.getGoodsName()); // goodsname
                                obj.put("goodsnum", info.getGoodsNum()); // goodsnum
                                obj.put("givenum", info.getGiveNum()); // givenum
                                obj.put("extra", info.getExtra() == null ? "" : info.getExtra()); // extra
                                array.put(obj);
                            }
                        }
                    }
                }

                returnObj = new JSONObject();
                returnObj.put("code", isSuccess ? 0 : 1);     // code
                returnObj.put("list", array);
                callBackHandler.complete(returnObj.toString(), callId);
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * 获取多乐币购买信息(已废弃，请改用 getGoodsInfoComplete)
     *
     * @param isSuccess 传递成功或失败
     * @param list      具体传递信息
     * @param callId    回调
     * @Deprecated 获取多乐币购买信息(废弃)
     */
    @Deprecated
    public static void getCoinInfoComplete(boolean isSuccess, List<DLCallbackInfo> list, String callId) {
        // Same list handling as getPayInfoComplete, but each entry carries the older price fields.
        PageDataReport.sharedInstance().i("Page页-获取多乐币信息回传接口-调用(已废弃)", "getCoinInfoComplete -> isSuccess = " + isSuccess + " , callId = " + callId + " , DLCompleteInfo->list = " + list);
        PageLog.d("getCoinInfoComplete(deprecated) -> isSuccess = " + isSuccess + " , callId = " + callId + " , DLCompleteInfo->list = " + list);
        if (callBackHandler != null) {
            JSONObject returnObj;
            try {
                JSONArray array = new JSONArray();
                if (list != null) {
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            DLCallbackInfo info = list.get(i);
                            if (info != null) {
                                JSONObject obj = new JSONObject();
                                obj.put("goodsid", info.getGoodsId()); // goodsid
                                obj.put("price", info.getPrice()); // price
                                obj.put("pricefen", info.getPriceFen()); // pricefen
                                obj.put("goodsname", info.getGoodsName()); // goodsname
                                array.put(obj);
                            }
                        }
                    }
                }
                returnObj = new JSONObject();
                returnObj.put("code", isSuccess ? 0 : 1);     // code
                returnObj.put("list", array);
                callBackHandler.complete(returnObj.toString(), callId);
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * 获取活动中心列表
     *
     * @param isSuccess 传递成功或失败
     * @param list      传递的数据
     * @param callId    回调
     */
    public static void gameEventInfoComplete(boolean isSuccess, List<String> list, String callId) {
        // Uses the callId passed in rather than the call-id map, and builds the reply through the
        // map constructor, so the list is wrapped as a JSON array.
        PageDataReport.sharedInstance().i("Page页-获取活动中心列表回传接口-调用", "gameEventInfoComplete -> isSuccess = " + isSuccess + " , callId = " + callId + " , list = " + list);
        PageLog.d("gameEventInfoComplete -> isSuccess = " + isSuccess + " , callId = " + callId + " , list = " + list);
        if (callBackHandler != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("code", isSuccess ? 0 : 1); // code
            map.put("data", list);// data
            JSONObject returnObj = new JSONObject(map);
            callBackHandler.complete(returnObj.toString(), callId);
        }
    }

    // 解析js参数中的types列表
    private static List<String> parseTypeList(JSONObject data) {
        // Always returns a list, never null. optString converts non-string elements to text, so
        // types [1,"a"] become ["1","a"].
        List<String> result = new ArrayList<>();
        JSONArray typeArr = data.optJSONArray("types");
        if (typeArr != null) {
            for (int i = 0; i < typeArr.length(); i++) {
                result.add(typeArr.optString(i));
            }
        }
        return result;
    }

    // 记录打开web前的游戏方向（刚关闭又快速打开时保留原方向）
    private static void getOrientation(Activity activity) {
        // isFastTrigger runs only when the close flag is set (short-circuit), so lastTriggerTime
        // is otherwise untouched. If the flag is set but the close was over a second ago, the flag
        // stays set and the current requested orientation is recorded.
        if (closeWebViewTag && isFastTrigger()) {
            closeWebViewTag = false;
        } else {
            gameOrientation = activity.getRequestedOrientation();
        }
    }

    //恢复web方向，并处理文件选择结果
    public static void onPageActivityResult(int requestCode, int resultCode, Intent data) {

        // For every request code, webOrientation is reapplied 500 ms later if a page is still
        // open. new Handler() binds to the calling thread's Looper, so this must be called from a
        // thread that has one.
        if (mActivity != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (webViewIsOpen) {
                        PageLog.i("onActivityResult() -> 开始旋转屏幕方向");
                        PageUtils.changeOrientation(mActivity, webOrientation);
                    }
                }
            }, 500);
        }
        if (requestCode != REQUEST_CODE_FILE_CHOOSER) {
            return;
        }

        // Result codes other than canceled or OK leave the pending callback untouched and
        // unanswered.
        if (resultCode == Activity.RESULT_CANCELED || resultCode == Activity.RESULT_OK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //5.0及以上
                if (callbackForHighApi != null) {
                    // parseResult turns a cancel or missing data into null, which tells the
                    // WebView no file was chosen.
                    Uri[] datas = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                    callbackForHighApi.onReceiveValue(datas);
                    callbackForHighApi = null;
                }
            } else {
                if (callbackForLowApi != null) {
                    Uri result = data == null ? null : data.getData();
                    if (result != null) {
                        // The content URI is resolved to a file path and passed back as a file
                        // URI; if no path can be found, null is delivered instead.
                        String absolutePath = FileProviderUtils.getPath(mContext, result);
                        if (!TextUtils.isEmpty(absolutePath)) {
                            PageLog.i("选择文件位置:" + absolutePath);
                            Uri uri = Uri.fromFile(new File(absolutePath));
                            callbackForLowApi.onReceiveValue(uri);
                        } else {
                            callbackForLowApi.onReceiveValue(null);
                        }
                    } else {
                        callbackForLowApi.onReceiveValue(null);
                    }
                    callbackForLowApi = null;
                }
            }
        }
    }

    /**
     * 交互方式处理
     *
     * @param url WebView加载链接
     */
    private boolean shouldOverrideUrl(final String url) {
        // Returning true stops the WebView from loading the URL. Empty URLs and unsupported
        // schemes are blocked, http and https load normally, and the app's custom scheme is handed
        // to the host.
        if (!TextUtils.isEmpty(url)) {
            PageLog.d("shouldOverrideUrlLoading->url = " + url);
            URI myUri = null;
            try {
                // A malformed URL leaves myUri null and falls through to return false, so the
                // WebView attempts the load itself.
                myUri = new URI(url);
            } catch (URISyntaxException e) {
                PageLog.e("url->uri Exception = " + e);
            }

            if (myUri != null) {
                String scheme = myUri.getScheme();
                if (scheme.compareTo("nortator") == 0) {
                    PageLog.d("DWebView->url >>> " + url);
                    // The URL goes to the host on the UI thread, and true is returned at once so
                    // the WebView never navigates to it.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onInterceptURL(url);
                            }
                        }
                    });
                    return true;
                } else if (url.startsWith("http://") || url.startsWith("https://")) {
                } else {
                    // Example: "tel:123" has scheme "tel", is logged here and is not loaded.
                    PageLog.e("不支持的协议：" + scheme);
                    return true;
                }
            }
        } else {
            PageLog.e("重定向url为空,不执行.");
            return true;
        }
        return false;
    }

    /**
     * 事件监听
     */
    private void initEvent() {
        // The close and back buttons share one rule: the host callback decides how to close, and
        // closePage is called directly only when no callback is set.
        if (closeButton != null) {
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PageDataReport.sharedInstance().sdkEventClick("Page页-关闭按钮-点击");
                    if (callback != null) {
                        callback.closePage();
                    } else {
                        closePage();
                    }
                }
            });
        }
        if (errorView != null) {
            errorView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PageDataReport.sharedInstance().sdkEventClick("Page页-重试按钮-点击");
                    // Retry hides the error view, shows the WebView again and reloads the original
                    // mLoadUrl, not the URL that failed.
                    if (webView != null) {
                        PageLog.e("页面点击重试:" + mLoadUrl);
                        PageUtils.hideView(errorView);
                        PageUtils.showView(webView);
                        webView.loadUrl(mLoadUrl);
                    }
                }
            });
        }
        if (backButton != null) {
            backButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PageDataReport.sharedInstance().sdkEventClick("Page页-返回按钮-点击");
                    if (callback != null) {
                        callback.closePage();
                    } else {
                        closePage();
                    }
                }
            });
        }
    }

    /**
     * WebView的webViewClient
     */
    private WebViewClient UserAgreementClient = new WebViewClient() {

        // Both the request-based and the string-based overloads go through the same cache
        // interceptor; a null response from it lets the WebView fetch the resource normally.
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            PageLog.d("shouldInterceptRequest() request: " + request.getUrl());
            return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            PageLog.d("shouldInterceptRequest() url: " + url);
            return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
        }

        // Both overloads share shouldOverrideUrl, so the URL rules are the same whichever one the
        // WebView calls.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return shouldOverrideUrl(request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            return shouldOverrideUrl(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            PageLog.d("======onPageFinished()=======");
            PageDataReport.sharedInstance().i("Page页-网页加载成功", "url = " + url);
            // Hides the custom loading view once the page finishes; outside custom mode
            // loadingParent is not looked up by the constructor.
            PageUtils.hideView(loadingParent);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            String errorMessage = TextUtils.isEmpty(description) ? "" : description;
            PageDataReport.sharedInstance().e("Page页-网页加载失败",
                    "服务器出现错误 errorCode = " + errorCode + " , errMsg = " + errorMessage + " , failingUrl = " + failingUrl);
            PageLog.e("onReceivedError 加载页面的服务器出现错误 : " + errorCode + " ,description = " + errorMessage);
            super.onReceivedError(view, errorCode, description, failingUrl);

            // Clears the cache, disk files included, so a retry fetches fresh content. The report
            // sent via LogNetwork uses mLoadUrl together with the error code and message.
            webView.clearCache(true);
            // sdk打点
            HashMap<String, Object> params = new HashMap<>();
            params.put("url", mLoadUrl);
            params.put("error_code", errorCode);
            params.put("error_message", errorMessage);
            LogNetwork.requestReportLog(mActivity, params);
            PageUtils.hideView(webView);
            PageUtils.hideView(loadingParent);
            PageUtils.showView(errorView);
            // The back button stands in for the close button when its image was loaded; otherwise
            // the close button is shown so the user can leave the error screen.
            if (backBitmap != null) {
                PageUtils.showView(backButton);
                PageUtils.hideView(closeButton);
            } else {
                PageUtils.showView(closeButton);
            }
        }
    };

    private void createBackground() {
        // When the image cannot be read, the background view is left as inflated and no view
        // reference is kept.
        backgroundBitmap = PlatformUtils.readBitMap(mContext, "page_shade_image");
        if (backgroundBitmap != null) {
            background = findViewById(ResourcesUtil.getId("dl_sdk_page_plugin_background"));
            background.setImageBitmap(backgroundBitmap);
        } else {
            PageDataReport.sharedInstance().i("Page页-游戏未配置背景图");
            PageLog.d("游戏未配置背景图");
        }
    }

    /**
     * inJustDecodeBounds fills only outWidth and outHeight from the mipmap, without creating a
     * bitmap, and those sizes are scaled. Landscape margins scale a 1280x720 design to the screen.
     * Example: an 80x60 image with scale 1.5 becomes 120x90; on a 2400x1080 screen y = 46*1080/720
     * - 45 = 24 and x = 62*2400/1280 = 116.25, giving 116. Portrait uses a fixed 10 px left margin
     * and the status bar height as the top margin.
     */
    private void createBackButton() {
        backButton = findViewById(ResourcesUtil.getId("dl_sdk_page_plugin_back"));
        backBitmap = PlatformUtils.readBitMap(mContext, "page_back");
        if (backBitmap != null) {
            // When a back image is configured, the close button is hidden so that only one exit
            // control shows.
            PageUtils.hideView(closeButton);
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            int backButtonMaId = ResourcesUtil.getMipmap("page_back");
            BitmapFactory.decodeResource(getResources(), backButtonMaId, option);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
            layoutParams.width = (int) (option.outWidth * scale);
            float height = option.outHeight * scale;
            layoutParams.height = (int) height;
            if (webOrientation == LAND) {
                // 横屏内间距(X: 62, Y: 46)
                float y = 46 * screenHeight / 720 - height / 2f;
                float x = 62 * screenWidth / 1280;
                layoutParams.topMargin = (int) y;
                layoutParams.leftMargin = (int) x;
            } else {
                layoutParams.setMargins(10, PlatformUtils.getStatusBarHeightPX(mContext), 0, 0);
            }
            backButton.setLayoutParams(layoutParams);
            backButton.setImageBitmap(backBitmap);
        } else {
            PageDataReport.sharedInstance().i("Page页-游戏未配置左上角返回按钮");
            PageLog.d("游戏未配置左上角返回按钮");
        }
    }

    private void createLoadingBg() {
        loadingBackground = findViewById(ResourcesUtil.getId("dl_sdk_page_plugin_loading_bg"));
        int maId = ResourcesUtil.getMipmap("page_anim_background");
        // A resource id of 0 is treated as not configured. Otherwise the view is sized to the
        // image's natural size times scale and Glide loads the image into it.
        if (maId != 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(this.getResources(), maId, options);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadingBackground.getLayoutParams();
            layoutParams.width = (int) (options.outWidth * scale);
            layoutParams.height = (int) (options.outHeight * scale);
            loadingBackground.setLayoutParams(layoutParams);
            GlideUtils.loadImageView(mContext, maId, loadingBackground);
        } else {
            PageDataReport.sharedInstance().i("Page页-游戏未配置loading背景图");
            PageLog.d("游戏未配置loading背景图");
        }
    }

    private void createLoading() {
        loading = findViewById(ResourcesUtil.getId("dl_sdk_page_plugin_loading"));
        int maId = ResourcesUtil.getMipmap("page_anim");
        // Same sizing as the loading background: natural bounds times scale, then Glide loads the
        // resource.
        if (maId != 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(this.getResources(), maId, options);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loading.getLayoutParams();
            layoutParams.width = (int) (options.outWidth * scale);
            layoutParams.height = (int) (options.outHeight * scale);
            loading.setLayoutParams(layoutParams);
            GlideUtils.loadImageView(mContext, maId, loading);
        } else {
            PageDataReport.sharedInstance().i("Page页-游戏未配置自定义loading");
            PageLog.d("游戏未配置自定义loading");
        }
    }

    //处理全屏视频及文件选择
    private class mWebChromeClient extends WebChromeClient implements DWebView.FileChooser {
        /**
         * The full-screen view and its callback, kept between show and hide; non-null while video
         * is full screen.
         */
        private View mCustomView;
        private CustomViewCallback mCustomViewCallback;

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            PageLog.d("onShowCustomView" + view);
            super.onShowCustomView(view, callback);
            // While one custom view is shown, a second request is refused at once by telling its
            // callback the view is hidden.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomView = view;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            parentLayout.addView(mCustomView, params);
            mCustomViewCallback = callback;
            // The WebView is hidden while the video fills parentLayout, and the screen is forced
            // to LAND regardless of the web orientation.
            webView.setVisibility(View.GONE);
            PageUtils.changeOrientation(mActivity, LAND);
        }

        @Override
        public void onHideCustomView() {
            PageLog.d("onHideCustomView");
            // The WebView is made visible even when no custom view is active.
            webView.setVisibility(View.VISIBLE);
            if (mCustomView == null)
                return;
            mCustomView.setVisibility(View.GONE);
            parentLayout.removeView(mCustomView);
            mCustomViewCallback.onCustomViewHidden();
            mCustomView = null;

            // Returns to the page's current webOrientation, which changeOrientation requests may
            // have changed during playback.
            PageUtils.changeOrientation(mActivity, webOrientation);

            super.onHideCustomView();
        }

        // 安卓5.0以上版本（选择文件）
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            PageLog.i("-----选择文件--->安卓5.0以上版本");
            //取消上一次未完成的选择
            if (callbackForHighApi != null) {
                // The WebView expects each file callback to be answered; answering the leftover
                // one with null closes out the earlier request.
                callbackForHighApi.onReceiveValue(null);
            }
            callbackForHighApi = filePathCallback;
            // The intent comes from the page's chooser parameters; CATEGORY_OPENABLE restricts it
            // to content that can be opened as a stream.
            Intent intent = fileChooserParams.createIntent();
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                if (mActivity != null) {
                    mActivity.startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER);
                }
            } catch (ActivityNotFoundException e) {
                PageLog.e("-----选择文件---onShowFileChooser-->异常:" + e.toString());
                // The pending callback is dropped and false is returned, telling the WebView no
                // chooser was started.
                callbackForHighApi = null;
                return false;
            }
            return true;
        }

        //4.1
        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            // Only images are offered, and the result arrives later through onPageActivityResult
            // with REQUEST_CODE_FILE_CHOOSER.
            PageLog.i("----选择文件--->安卓4.1以上版本");
            //取消上一次未完成的选择
            if (callbackForLowApi != null) {
                callbackForLowApi.onReceiveValue(null);
            }
            callbackForLowApi = valueCallback;

            if (mActivity != null) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                // Above Lollipop the intent is started directly; otherwise it is wrapped in a
                // system chooser titled "File Chooser".
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    mActivity.startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER);
                } else {
                    mActivity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), REQUEST_CODE_FILE_CHOOSER);
                }
            }
        }
    }

    /**
     * Every call updates lastTriggerTime, so it both tests and records. Example: lastTriggerTime
     * 10000 and now 10600 gives 600 < 1000, so it returns true and stores 10600.
     */
    private static boolean isFastTrigger() {
        long currentTimeMillis = System.currentTimeMillis();
        boolean isFastTrigger = (currentTimeMillis - lastTriggerTime) < MIN_DELAY_TIME;
        lastTriggerTime = currentTimeMillis;
        return isFastTrigger;
    }

    /**
     * 通过UI线程显示Toast
     *
     * @param msg 文本内容
     */
    private static void showToast(final String msg) {
        // Posted to the UI thread; nothing is shown when no activity is set or the message is
        // empty.
        if (mActivity != null) {
            if (!TextUtils.isEmpty(msg)) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }
}
