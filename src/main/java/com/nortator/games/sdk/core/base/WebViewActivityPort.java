/*
 * Shows a web page in portrait, taking its URL from the launching intent, with a loading layout
 * until the page finishes and an error layout with retry when it fails. onCreate binds the views,
 * then sets up and loads the WebView, then wires the close and retry buttons. When the intent asks
 * for face verification, the activity also registers for sync updates so an outside close can
 * finish it, and hands the WebView to the face verify helper. It then passes camera permission
 * results to the chrome client and recorded-video results to that helper. File chooser results go
 * back to the page through one of two callbacks, picked by API level, and each callback is cleared
 * after one delivery.
 */
package com.nortator.games.sdk.core.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nortator.games.sdk.commonutils.manager.SyncObserver;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.CustomClickListener;
import com.nortator.games.sdk.core.utils.FileProviderUtils;
import com.nortator.games.sdk.core.utils.GlideUtils;
import com.nortator.games.sdk.core.utils.NotchUtil;
import com.nortator.games.sdk.core.utils.PlatformDataReport;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.core.utils.WBH5FaceVerifySDK;
import com.nortator.games.sdk.core.utils.WebViewUtils;

import java.io.File;

/**
 * 内部使用的webview竖屏样式
 */

public class WebViewActivityPort extends BasePortActivity implements SyncObserver.OnSyncListener {
    /**
     * Key for a boolean intent extra. When it is true, initData turns on the face verification
     * path and onDestroy later unregisters the sync listener.
     */
    public static final String IS_FACE_VERIFY = "IS_FACE_VERIFY"; //是否点击的人脸核验

    private WebView webView;
    private LinearLayout loadingLayout;
    private LinearLayout errorLayout;
    private ImageView loadingImg;
    private ImageView errorImg;
    private Button retry;
    private ImageView close;
    /**
     * Set once in initData from the intent and reused by the retry button, which does nothing when
     * it is empty.
     */
    private String webViewUrl;

    /**
     * onActivityResult answers this code by handing the chosen files to whichever callback is set,
     * then clears it so each chooser gets exactly one answer.
     */
    public static final int REQUEST_CODE_FILE_CHOOSER = 60002;
    /**
     * Static, so it is shared by all instances of this activity; it is assigned outside this file
     * and set back to null after one delivery.
     */
    public static ValueCallback<Uri[]> callbackForHighApi;
    public ValueCallback<Uri> callbackForLowApi;//适配Android 5.0以下

    private boolean isFaceVerify;
    /**
     * These two codes tell the permission and activity-result handlers which face verification
     * mode to enter once the camera is allowed.
     */
    private static final int PERMISSION_QUEST_OLD_CAMERA_VERIFY = 11;
    private static final int PERMISSION_QUEST_TRTC_CAMERA_VERIFY = 12;
    private InnerWebViewChromeClient webViewChromeClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order below matters: initData reads webView and initEvent attaches listeners to
        // close and retry, and initView must assign both first.
        setContentView(ResourcesUtil.getLayout(this, "dl_sdk_core_webview"));
        PlatformDataReport.sharedInstance().sdkEventPage("内置webview竖屏页面-展示");

        initView();
        initData();
        initEvent();
    }

    private void initData() {

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setTextZoom(100);
        String ua = webView.getSettings().getUserAgentString();
        // Adds a fixed tag and the configured "nortator-sdk" value to the end of the default user
        // agent. For example, a default of "Mozilla/5.0 ..." becomes "Mozilla/5.0
        // .../NortatorCore/" followed by that value.
        webView.getSettings().setUserAgentString(ua + "/NortatorCore/" + PlatformSdk.config().getConfigStringValue("nortator-sdk"));
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webView.setWebViewClient(UserAgreementClient);

        isFaceVerify = getIntent().getBooleanExtra(IS_FACE_VERIFY, false);
        // The chrome client keeps the flag, and requestCameraPermission and
        // onRequestPermissionsResult later call its enter methods.
        webViewChromeClient = new InnerWebViewChromeClient(this, isFaceVerify);
        webView.setWebChromeClient(webViewChromeClient);

        webViewUrl = getIntent().getStringExtra("CORE_WEBVIEW_UEL");

        // This registration pairs with the unregister in onDestroy. Both check the same flag,
        // which is assigned only in this method, so they always agree.
        if (isFaceVerify) {
            SyncObserver.getInstance().registerSyncListener(this, SyncObserver.PAGE_FACE_VERIFY_PAGE);
            WBH5FaceVerifySDK.getInstance().setWebViewSettings(webView, this);
        }

        // Loaded once here. After that, only the retry button reloads, and failures switch the
        // screen to the error layout through onReceivedError.
        webView.loadUrl(webViewUrl);
    }

    private void initEvent() {
        close.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onViewClick(View v) {
                PlatformDataReport.sharedInstance().sdkEventClick("内置webview竖屏页面-关闭按钮-点击");
                finish();
            }
        });

        retry.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onViewClick(View v) {
                PlatformDataReport.sharedInstance().sdkEventClick("内置webview竖屏页面-重试按钮-点击");
                //重试
                if (webView != null && HttpUtils.isNetworkConnected(getApplicationContext())
                        && !TextUtils.isEmpty(webViewUrl)) {
                    webView.setVisibility(View.VISIBLE);
                    if (errorLayout != null) {
                        errorLayout.setVisibility(View.GONE);
                    }
                    webView.loadUrl(webViewUrl);
                }
            }
        });
    }

    //检查是否已授予指定权限
    private int checkSdkPermission(String permission) {
        // The -1 starting value is always replaced. On API 23 and above the runtime check is used;
        // below that the package manager reports the grant made at install time.
        int perm = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            perm = ContextCompat.checkSelfPermission(WebViewActivityPort.this, permission);
        } else {
            perm = getPackageManager().checkPermission(permission, getPackageName());
        }
        return perm;
    }

    /**
     * Saved so the permission callback and the re-entry from onActivityResult pass the same value
     * to enterOldModeFaceVerify.
     */
    private boolean belowApi21;

    /**
     * 请求打开摄像头权限方法
     */
    public void requestCameraPermission(boolean openTrtcFaceVerify, boolean belowApi21) {
        this.belowApi21 = belowApi21;
        // If the camera is granted, the chosen mode starts at once. If not and the device is on
        // API 23 or above, a prompt is shown and onRequestPermissionsResult carries on. Below API
        // 23 there is no runtime prompt, so it logs and resets the helper's receive state.
        int perm = checkSdkPermission(Manifest.permission.CAMERA);
        if (perm != PackageManager.PERMISSION_GRANTED) {
            PlatformLog.d("checkSelfPermission false");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PlatformLog.d("shouldShowRequestPermissionRationale " + ActivityCompat.shouldShowRequestPermissionRationale(WebViewActivityPort.this, Manifest.permission.CAMERA));
                if (openTrtcFaceVerify) {
                    ActivityCompat.requestPermissions(WebViewActivityPort.this, new String[]{Manifest.permission.CAMERA}, PERMISSION_QUEST_TRTC_CAMERA_VERIFY);
                } else {
                    ActivityCompat.requestPermissions(WebViewActivityPort.this, new String[]{Manifest.permission.CAMERA}, PERMISSION_QUEST_OLD_CAMERA_VERIFY);
                }
            } else {
                PlatformLog.e("23以下的设备不支持人脸核验");
                WBH5FaceVerifySDK.getInstance().resetReceive();
            }
        } else {//有权限
            PlatformLog.d("checkSelfPermission true");
            if (openTrtcFaceVerify) {
                webViewChromeClient.enterTrtcFaceVerify();
            } else {
                webViewChromeClient.enterOldModeFaceVerify(belowApi21);
            }
        }
    }

    /**
     * Both shouldOverrideUrlLoading overloads pass the URL and the close button to WebViewUtils,
     * so old and new WebView versions route navigation the same way.
     */
    public WebViewClient UserAgreementClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return WebViewUtils.shouldOverrideUrl(WebViewActivityPort.this, request.getUrl().toString(), close);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return WebViewUtils.shouldOverrideUrl(WebViewActivityPort.this, url, close);
        }

        //页面加载完成时回调这个方法
        public void onPageFinished(WebView view, String url) {
            PlatformDataReport.sharedInstance().i("内置webview竖屏页面-网页加载成功", "url: " + url);
            // Hides only the loading layout. Showing and hiding the error layout is left to
            // onReceivedError and the retry button.
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }
        }

        /**
         * 页面加载出错时回调，显示失败页面
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            PlatformLog.e("onReceivedError 加载页面的服务器出现错误: " + errorCode + " ,description : " + description);
            super.onReceivedError(view, errorCode, description, failingUrl);
            PlatformDataReport.sharedInstance().e("内置webview竖屏页面-网页加载失败", "errorCode：" + errorCode + " ,description : " + description);

            //加载失败
            if (webView != null) {
                // Hides the WebView, loads the failure image into errorImg and shows the error
                // layout. Retry undoes the first and last of these.
                webView.setVisibility(View.GONE);
            }
            if (errorImg != null) {
                GlideUtils.loadImageView(getApplicationContext(), ResourcesUtil.getDrawable(
                        "dl_sdk_core_webview_loading_failed"), errorImg);
            }
            if (errorLayout != null) {
                errorLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A video result goes to the helper first and returns if the helper takes it; if the
        // helper does not, nothing else runs because this is an else-if chain. Codes that match
        // the permission codes run requestCameraPermission again with the saved belowApi21.
        if (isFaceVerify && requestCode == WBH5FaceVerifySDK.VIDEO_REQUEST) {
            PlatformLog.d("onActivityResult recordVideo");
            //录制完视频
            boolean receiveH5FaceVerifyResult = WBH5FaceVerifySDK.getInstance().receiveH5FaceVerifyResult(requestCode, resultCode, data);
            if (receiveH5FaceVerifyResult) {
                return;
            }
        } else if (requestCode == PERMISSION_QUEST_TRTC_CAMERA_VERIFY) {
            requestCameraPermission(true, belowApi21);
        } else if (requestCode == PERMISSION_QUEST_OLD_CAMERA_VERIFY) {
            requestCameraPermission(false, belowApi21);
        } else if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
            // Results other than OK or CANCELED are ignored and the callbacks stay set. On cancel,
            // parseResult gives null, which is still delivered to the page.
            if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (null != callbackForHighApi) {
                        Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                        callbackForHighApi.onReceiveValue(results);
                        callbackForHighApi = null;
                    }
                } else {
                    //通过工具类得到绝对路径
                    if (null != callbackForLowApi) {
                        // Below Lollipop, a picked Uri is turned into a file path and wrapped as a
                        // file Uri. A null intent, a null Uri or an empty path each deliver null
                        // instead.
                        Uri result;
                        if (null != data) {
                            result = data.getData();
                        } else {
                            result = null;
                        }

                        if (null == result) {
                            callbackForLowApi.onReceiveValue((Uri) null);
                        } else {
                            String path = FileProviderUtils.getPath(this, result);

                            if (!TextUtils.isEmpty(path)) {
                                PlatformLog.i("选择文件位置:" + path);
                                Uri uri = Uri.fromFile(new File(path));
                                callbackForLowApi.onReceiveValue(uri);
                            } else {
                                callbackForLowApi.onReceiveValue((Uri) null);
                            }
                        }
                        callbackForLowApi = null;
                    }
                }
            }
        }
    }

    /**
     * 重写返回键，网页可后退时返回上一个页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is always consumed. It steps back in web history when it can and otherwise
        // does nothing, so only the close button or a sync update ends this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();// 返回前一个页面
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Order of teardown: unregister the listener, stop loading, turn off JavaScript, remove
        // child views and destroy the WebView, all before super.onDestroy.
        if (isFaceVerify) {
            SyncObserver.getInstance().unRegisterSyncListener(SyncObserver.PAGE_FACE_VERIFY_PAGE);
        }
        if (webView != null) {
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    private void initView() {
        WebViewUtils.handleWebViewDir(this);
        webView = findViewById(ResourcesUtil.getId("dl_sdk_core_webview"));
        loadingLayout = findViewById(ResourcesUtil.getId("dl_sdk_core_webview_loading_layout"));
        loadingImg = findViewById(ResourcesUtil.getId( "dl_sdk_core_webview_loading_img"));
        GlideUtils.loadImageView(this, ResourcesUtil.getDrawable("dl_sdk_core_webview_loading"), loadingImg);
        errorLayout = findViewById(ResourcesUtil.getId("dl_sdk_core_webview_error_layout"));
        errorImg = findViewById(ResourcesUtil.getId("dl_sdk_core_webview_error_img"));
        retry = findViewById(ResourcesUtil.getId("dl_sdk_core_webview_error_retry"));
        close = findViewById(ResourcesUtil.getId("dl_sdk_core_webveiw_close"));
        NotchUtil.setNotchScreenParentLayout(this, findViewById(ResourcesUtil.getId( "dl_sdk_core_webview_parent")));
    }

    @Override
    public Resources getResources() {
        // Returns the superclass resources unchanged.
        return super.getResources();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults[0] is read, since each request asks for the camera alone; an empty
        // array does nothing. On a denial both branches only log, so face verification does not go
        // on until it is requested again.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //打开摄像头权限回调，webview接收
        if (requestCode == PERMISSION_QUEST_OLD_CAMERA_VERIFY) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PlatformLog.d("PERMISSION_QUEST_CAMERA_RECORD_VERIFY GRANTED ");
                    webViewChromeClient.enterOldModeFaceVerify(belowApi21);
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        PlatformLog.d("onRequestPermissionsResult deny");
                    } else {
                        PlatformLog.d("拒绝权限并且之前没有点击不再提醒");
                    }
                }
            }
        } else if (requestCode == PERMISSION_QUEST_TRTC_CAMERA_VERIFY) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PlatformLog.d("onRequestPermissionsResult grant");
                    webViewChromeClient.enterTrtcFaceVerify();
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED
                        && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    PlatformLog.d("onRequestPermissionsResult deny");
                } else {
                    PlatformLog.d("拒绝权限并且之前没有点击不再提醒");
                }
            }
        }
    }

    @Override
    public void onSyncUpdate(int updateType, Object object) {
        PlatformDataReport.sharedInstance().i("WebViewActivityPort onSyncUpdate", "type = " + updateType +  ", object = " + object);
        // Only the close face verify type finishes the activity, and any other type is only
        // logged. The listener is registered only when isFaceVerify is true.
        if (updateType == SyncObserver.TYPE_CLOSE_FACE_VERIFY) {
            try {
                finish();
            } catch (Exception e) {
                PlatformDataReport.sharedInstance().e("WebViewActivityPort onSyncUpdate close face verify error");
            }
        }
    }
}
