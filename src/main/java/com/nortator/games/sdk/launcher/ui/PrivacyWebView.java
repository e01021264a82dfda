/*
 * Shows a URL from the intent in a WebView, with a close button that finishes the activity.
 * onCreate fixes the orientation and window style before inflating the layout, then configures the
 * WebView and loads the page. onDestroy clears SplashActivity.openWebView and destroys the
 * WebView.
 */
package com.nortator.games.sdk.launcher.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortator.games.sdk.core.utils.CustomClickListener;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.launcher.utils.LauncherLog;
import com.nortator.games.sdk.launcher.utils.MyUtils;

/**
 * 隐私协议等页面，地址为 extra dl_sdk_privacy_url；dl_sdk_privacy_orientation 为 true 时竖屏，
 * 未给出时跟随启动页方向；dl_sdk_privacy_notch_enable 为 true 时保留状态栏并涂成 dl_sdk_privacy_notch_color
 */
public class PrivacyWebView extends Activity {
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResourcesUtil.init(this);
        // The extra wins when present; without it, getLauncherIsVertical decides. The sensor
        // variants still allow the flipped rotation of the chosen orientation.
        boolean isPort = getIntent().getBooleanExtra("dl_sdk_privacy_orientation", PlatformUtils.getLauncherIsVertical(this));
        setRequestedOrientation(isPort ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        if (getIntent().getBooleanExtra("dl_sdk_privacy_notch_enable", false)) {
            // Clearing FLAG_FULLSCREEN brings the status bar back so that it can be colored.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The extra holds a color resource id, not a color value; 0 means none and leaves the
            // default bar color.
            int notchColor = getIntent().getIntExtra("dl_sdk_privacy_notch_color", 0);
            if (notchColor != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(notchColor));
            }
        } else {
            MyUtils.initActivityUI(this);
        }
        setContentView(ResourcesUtil.getLayout(this, "dl_sdk_launcher_privacy_webview"));

        webView = findViewById(ResourcesUtil.getId("dl_sdk_privacy_webview"));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A fixed 100% text zoom keeps the page layout from following the system font-size
        // setting.
        settings.setTextZoom(100);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("dl_sdk_privacy_url");
        LauncherLog.d("打开隐私页面: " + url);
        webView.loadUrl(url);

        findViewById(ResourcesUtil.getId("dl_sdk_close_webview")).setOnClickListener(new CustomClickListener() {
            @Override
            protected void onViewClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // 页面关闭，启动页再进入后台时按原规则结束进程
        SplashActivity.openWebView = false;
        // Destroying the WebView releases its renderer and memory, and nulling the field keeps the
        // destroyed instance from being used again.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
