/*
 * Runs a landscape activity that shows the URL passed in the CORE_WEBVIEW_UEL extra in a WebView,
 * with loading and error overlays. onCreate inflates the layout and then calls initView, initData
 * and initEvent in that order, because the later two use views found by initView. The WebView
 * client sends link handling to WebViewUtils, hides the loading overlay when a page finishes, and
 * swaps to the error overlay on failure. The chrome client opens the system picker with
 * REQUEST_CODE_FILE_CHOOSER and parks the page's callback in a static field. onActivityResult
 * answers that callback once. The back key moves through web history and is always consumed, so
 * only the close button finishes the activity.
 */
package com.nortator.games.sdk.core.base;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.CustomClickListener;
import com.nortator.games.sdk.core.utils.FileProviderUtils;
import com.nortator.games.sdk.core.utils.GlideUtils;
import com.nortator.games.sdk.core.utils.NotchUtil;
import com.nortator.games.sdk.core.utils.PlatformDataReport;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.core.utils.WebViewUtils;

import java.io.File;

public class WebViewActivityLand  extends BaseLandActivity {
    private ImageView close;
    private ImageView loadingImg;
    private ImageView errorImg;
    private LinearLayout loadingLayout;
    private LinearLayout errorLayout;
    private WebView webView;
    private Button retry;

    /**
     * Kept so the retry button can reload the same address.
     */
    private String webViewUrl;

    /**
     * Separate from 60002, which InnerWebViewChromeClient uses, so onActivityResult here only
     * reacts to its own picker.
     */
    private static final int REQUEST_CODE_FILE_CHOOSER = 60001;
    /**
     * Static, so these are shared by every instance of this activity; each holds at most one
     * pending callback.
     */
    private static ValueCallback<Uri> callbackForLowApi;
    private static ValueCallback<Uri[]> callbackForHighApi;

    public WebChromeClient UserAgreementChromeClient = new WebChromeClient() {

        @Override
        public boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> callback, final FileChooserParams fileChooserParams) {
            PlatformLog.i("-----选择文件--->安卓5.0以上版本");

            // Any earlier callback still pending is answered with null before it is replaced, so
            // the page is never left waiting.
            if (callbackForHighApi != null) {
                callbackForHighApi.onReceiveValue(null);
            }
            callbackForHighApi = callback;

            Intent chooseFileIntent = fileChooserParams.createIntent();
            chooseFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                // Answered in onActivityResult with the same request code.
                startActivityForResult(chooseFileIntent, REQUEST_CODE_FILE_CHOOSER);
                return true;
            } catch (ActivityNotFoundException e) {
                PlatformLog.e("-----选择文件---onShowFileChooser-->异常:" + e.toString());

                // Cleared because the picker never opened; returning false tells the WebView this
                // client took no ownership of the callback.
                callbackForHighApi = null;
                return false;
            }

        }

        // For Android 4.1
        public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
            // Not part of the public WebChromeClient API, so there is no @Override; older WebViews
            // look this method up by its signature.
            PlatformLog.i("DWebView", "openFileChooser(3)->安卓4.1以上版本");
            PlatformLog.i("----选择文件--->安卓4.1以上版本");

            if (callbackForLowApi != null) {
                callbackForLowApi.onReceiveValue(null);
            }
            callbackForLowApi = callback;

            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            // Always asks for images only; the acceptType and capture arguments are not used.
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_CODE_FILE_CHOOSER);
        }
    };

    public WebViewClient UserAgreementClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Both overloads pass the URL and the close view to WebViewUtils, whose boolean
            // decides whether the WebView loads the URL itself.
            return WebViewUtils.shouldOverrideUrl(WebViewActivityLand.this, request.getUrl().toString(), close);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return WebViewUtils.shouldOverrideUrl(WebViewActivityLand.this, url, close);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            PlatformDataReport.sharedInstance().i("内置webview横屏页面-网页加载成功", "url: " + url);

            // Only the loading overlay is hidden here; the error overlay is left as it was.
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            PlatformLog.e("onReceivedError 加载页面的服务器出现错误: " + errorCode + " ,description : " + description);
            super.onReceivedError(view, errorCode, description, failingUrl);

            PlatformDataReport.sharedInstance().e("内置webview横屏页面-网页加载失败", "errorCode：" + errorCode + " ,description : " + description);

            // The WebView is hidden and the error overlay is shown in its place; the retry button
            // reverses this.
            if (webView != null) {
                webView.setVisibility(View.GONE);
            }
            if (errorImg != null) {
                GlideUtils.loadImageView(getApplicationContext(), ResourcesUtil.getDrawable("dl_sdk_core_webview_loading_failed"), errorImg);
            }
            if (errorLayout != null) {
                errorLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before initView, which looks up views in this layout.
        setContentView(ResourcesUtil.getLayout(this, "dl_sdk_core_webview"));

        PlatformDataReport.sharedInstance().sdkEventPage("内置webview横屏页面-展示");

        initView();
        initData();
        initEvent();

    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    private void initData() {
        WebSettings webSettings = webView.getSettings();
        // 加载js脚本使用
        webSettings.setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        // A fixed 100 keeps the page's text from following the system font-size setting.
        webSettings.setTextZoom(100);

        //设置userAgent
        String userAgent = webView.getSettings().getUserAgentString();
        // Appends "/NortatorCore/" and the configured "nortator-sdk" value to the default user agent;
        // each call appends again, so this must run only once per WebView.
        webView.getSettings().setUserAgentString(userAgent + "/NortatorCore/" + PlatformSdk.config().getConfigStringValue("nortator-sdk"));

        // Together these fit wide pages to the screen width instead of showing them at 1:1 scale.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        webView.setWebViewClient(UserAgreementClient);
        webView.setWebChromeClient(UserAgreementChromeClient);

        // The extra key is read exactly as spelled; it must match the key the launching code uses.
        webViewUrl = getIntent().getStringExtra("CORE_WEBVIEW_UEL");
        webView.loadUrl(webViewUrl);

    }

    private void initEvent() {
        //关闭按钮
        close.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onViewClick(View v) {
                PlatformDataReport.sharedInstance().sdkEventClick("内置webview横屏页面-关闭按钮-点击");
                // The close button is the only way out, because the back key is always consumed.
                finish();
            }
        });

        retry.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onViewClick(View v) {
                PlatformDataReport.sharedInstance().sdkEventClick("内置webview横屏页面-重试按钮-点击");
                // Retry does nothing when the URL is empty. It shows the WebView again before
                // reloading, but does not bring back the loading overlay.
                if (webView != null && !TextUtils.isEmpty(webViewUrl)) {
                    if (errorLayout != null) {
                        errorLayout.setVisibility(View.GONE);
                    }
                    webView.setVisibility(View.VISIBLE);
                    webView.loadUrl(webViewUrl);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled picks are handled too, so the page gets an answer (null) and can open the
        // chooser again.
        if (requestCode == REQUEST_CODE_FILE_CHOOSER && (resultCode == RESULT_OK || resultCode == RESULT_CANCELED)) {
            // The branch follows the running SDK level, not which callback was stored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (callbackForHighApi != null) {
                    // parseResult gives null for a cancel and the picked URIs for RESULT_OK.
                    Uri[] result = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
                    callbackForHighApi.onReceiveValue(result);
                    callbackForHighApi = null;
                }
            } else {
                if (callbackForLowApi != null) {

                    // For example, a cancel returns a null intent, so result is null and the page
                    // receives null.
                    Uri result = intent == null ? null : intent.getData();
                    if (result != null) {
                        // The picked content URI is turned into a file path and then a file URI;
                        // an empty path sends null to the page.
                        String path = FileProviderUtils.getPath(this, result);
                        if (!TextUtils.isEmpty(path)) {
                            PlatformLog.i("选择文件位置:" + path);
                            Uri uri = Uri.fromFile(new File(path));
                            callbackForLowApi.onReceiveValue(uri);
                        } else {
                            callbackForLowApi.onReceiveValue(null);
                        }
                    }else{
                        callbackForLowApi.onReceiveValue(null);
                    }
                    // Cleared after answering so the next chooser starts fresh.
                    callbackForLowApi = null;
                }
            }
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            //webview返回键
            if (webView != null) {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
            // true is returned even when there is no history, so back never closes the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        //释放webView白屏问题和内存问题
        if (webView != null) {
            // Loading is stopped, JavaScript is turned off and child views are removed before
            // destroy, and all of this runs before super.onDestroy.
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.removeAllViews();
            webView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public Resources getResources() {
        return super.getResources();
    }

    private void initView() {
        // Prepares the WebView data directory through WebViewUtils before the views are looked up.
        WebViewUtils.handleWebViewDir(this);

        webView = findViewById(ResourcesUtil.getId("dl_sdk_core_webview"));

        loadingLayout = findViewById(ResourcesUtil.getId("dl_sdk_core_webview_loading_layout"));
        loadingImg = findViewById(ResourcesUtil.getId("dl_sdk_core_webview_loading_img"));
        GlideUtils.loadImageView(this, ResourcesUtil.getDrawable("dl_sdk_core_webview_loading"), loadingImg);

        errorLayout = findViewById(ResourcesUtil.getId("dl_sdk_core_webview_error_layout"));
        errorImg = findViewById(ResourcesUtil.getId("dl_sdk_core_webview_error_img"));
        retry = findViewById(ResourcesUtil.getId("dl_sdk_core_webview_error_retry"));

        // The id is spelled webveiw and must match the layout exactly as written.
        close = findViewById(ResourcesUtil.getId("dl_sdk_core_webveiw_close"));

        FrameLayout parentLayout = findViewById(ResourcesUtil.getId("dl_sdk_core_webview_parent"));
        // Adjusts the parent layout for a notched screen using NotchUtil.
        NotchUtil.setNotchScreenParentLayout(this,parentLayout);
    }

}
