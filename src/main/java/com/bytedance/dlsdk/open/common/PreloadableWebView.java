/*
 * A WebView that sets up its own settings, adds environment headers to every one-argument loadUrl
 * call, and reports the first finished page load. The constructor installs an internal
 * WebViewClient. That client sets the pageLoaded flag and calls the listener once, then passes
 * each page event on to an optional external client. Callers set the listener and the external
 * client, then call loadUrl; isPageLoaded reads the flag.
 */
package com.bytedance.dlsdk.open.common;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.bytedance.dlsdk.open.aweme.init.DouYinSdkContext;
import com.bytedance.dlsdk.open.aweme.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class PreloadableWebView extends WebView {
    private static final String LOG_TAG = "PreloadableWebView";
    /**
     * Set by the first onPageFinished and never cleared, so later page loads do not call the
     * listener again.
     */
    private boolean pageLoaded = false;
    /**
     * May be null or replaced at any time; it is read fresh on each forwarded callback, so a
     * client set after loading starts still receives the later events.
     */
    private WebViewClient externalClient = null;
    private OnPageLoadedListener listener = null;


    // Reports the first finished page load, then forwards every callback to the external client.
    private WebViewClient internalClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            if (!pageLoaded) {
                LogUtils.d(LOG_TAG, "webview load page finished");
                pageLoaded = true;
                if (listener != null) {
                    listener.onLoaded();
                }
            }
            if (externalClient != null) {
                externalClient.onPageFinished(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (externalClient != null) {
                externalClient.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (externalClient != null) {
                externalClient.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (externalClient != null) {
                externalClient.onReceivedSslError(view, handler, error);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (externalClient != null) {
                return externalClient.shouldOverrideUrlLoading(view, url);
            }
            // With no external client, returning true tells WebView the app handled the URL, so
            // the view does not navigate to it.
            return true;
        }
    };

    public PreloadableWebView(Context context) {
        // MutableContextWrapper allows the base context to be replaced after construction.
        // Settings are applied before the internal client is installed, and both happen before any
        // load.
        super(new MutableContextWrapper(context));
        configureSettings();
        installClient();
    }

    private void installClient() {
        setWebViewClient(internalClient);
    }

    private void configureSettings() {
        // Layout params are set at construction, before the view has any parent, so it fills a
        // RelativeLayout parent.
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT));

        WebSettings webSettings = getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(false);

        // These three named JavaScript interfaces are removed only on API levels below 19.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        }
    }

    public void setExternalClient(WebViewClient cli) {
        this.externalClient = cli;
    }

    public boolean isPageLoaded() {
        return pageLoaded;
    }

    @Override
    public void loadUrl(String url) {
        // Every one-argument load goes through the two-argument overload, so the headers from
        // getHeaders are always passed, even when the map is empty.
        loadUrl(url, getHeaders());
    }

    private Map<String, String> getHeaders() {
        Map<String, String> extraHeaders = new HashMap<>();
        // BOE takes precedence over PPE. With isBoe true and a BOE product of, say, "p", the map
        // gets x-use_boe=1 and x-tt-env=p. A BOE flag with a null product falls through to the PPE
        // check, and with neither environment the map is empty.
        if (DouYinSdkContext.inst().isBoe() && DouYinSdkContext.inst().getBoeProd() != null) {
            extraHeaders.put("x-use_boe", "1");
            extraHeaders.put("x-tt-env", DouYinSdkContext.inst().getBoeProd());
        } else if (DouYinSdkContext.inst().isPpe() && DouYinSdkContext.inst().getPpeProd() != null) {
            extraHeaders.put("x-use_ppe", "1");
            extraHeaders.put("x-tt-env", DouYinSdkContext.inst().getPpeProd());
        }

        return extraHeaders;
    }

    public void setListener(OnPageLoadedListener listener) {
        this.listener = listener;
    }

    public interface OnPageLoadedListener {
        void onLoaded();
    }
}
