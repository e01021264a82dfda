/*
 * Keeps at most one preloaded authorization WebView in a process-wide singleton, keyed by a
 * signature built from the request that produced it. preloadWebView clears the cache and starts
 * loading the authorize URL. Only when the first page finishes does it store the view and
 * signature and schedule a clear after one minute. takeWebView returns the view once, to a caller
 * whose request yields the same signature.
 */
package com.bytedance.dlsdk.open.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bytedance.dlsdk.open.aweme.authorize.AuthorizeUrlBuilder;
import com.bytedance.dlsdk.open.aweme.authorize.model.Authorization;
import com.bytedance.dlsdk.open.aweme.init.DouYinSdkContext;
import com.bytedance.dlsdk.open.aweme.utils.LogUtils;
import com.bytedance.dlsdk.open.aweme.utils.ThreadUtils;

public final class WebViewCacheHolder {
    private static final String LOG_TAG = "WebViewCacheHolder";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile WebViewCacheHolder instance;
    private WebView webView = null;
    /**
     * Null whenever no cached view can be taken: before the first page finishes, after a take, and
     * after expiry.
     */
    private String signature = null;
    private static final int CACHE_TIMEOUT_MS = 60 * 1000;
    private Handler mainHandler = ThreadUtils.getMainHandler();

    private WebViewCacheHolder() {
    }

    /**
     * The BOE environment uses plain http and the BOE host; otherwise the URL uses https and the
     * production host.
     */
    private String buildAuthUrl(Context context, Authorization.Request request) {
        return AuthorizeUrlBuilder.buildAuthorizeUrl(context,
                request,
                DouYinSdkContext.inst().isBoe() ? "http" : "https",
                DouYinSdkContext.inst().isBoe() ? "open-boe.douyin.com" : "open.douyin.com",
                "/platform/oauth/connect/");
    }

    private String buildSignature(Authorization.Request request) {
        Bundle b = new Bundle();
        request.toBundle(b);
        StringBuilder sig = new StringBuilder();
        // Each kept key and its value are appended with no separator. For example, keys state="x"
        // and timestamp="5" give "statex".
        for (String key : b.keySet()) {
            // keys containing "time" are left out of the signature
            if (!key.contains("time")) {
                sig.append(key).append(b.get(key));
            }
        }
        return sig.toString();
    }

    private void clearCache() {
        signature = null;
        webView = null;
        LogUtils.i(LOG_TAG, "cache cleared");
    }

    public static WebViewCacheHolder getInstance() {
        if (instance == null) {
            synchronized (WebViewCacheHolder.class) {
                if (instance == null) {
                    instance = new WebViewCacheHolder();
                }
            }
        }
        return instance;
    }

    public WebView takeWebView(Context context, Authorization.Request request) {
        String sig = buildSignature(request);
        // sig is never null, so a preload that is still loading also counts as a mismatch, because
        // signature stays null until onLoaded runs.
        if (!TextUtils.equals(sig, signature)) {
            LogUtils.i(LOG_TAG, "cache escaped:\n" + sig + "\n" + signature);
            return null;
        }

        LogUtils.i(LOG_TAG, "cache webview:" + (webView != null));
        // Clearing only the signature makes the view single-use, since a repeated take with the
        // same request now mismatches. The view reference stays until the next clear.
        signature = null;
        return webView;
    }

    public void preloadWebView(Context context, final Authorization.Request request) {
        // Drops any earlier cached view before a new preload starts.
        clearCache();
        final PreloadableWebView preloadableWebView = new PreloadableWebView(context);
        final String url = buildAuthUrl(context, request);
        final String sig = buildSignature(request);
        preloadableWebView.setListener(new PreloadableWebView.OnPageLoadedListener() {
            @Override
            public void onLoaded() {
                LogUtils.i(LOG_TAG, "cache set:" + url + "\nsign:" + sig);
                webView = preloadableWebView;
                signature = sig;
                // Removes any message tagged with LOG_TAG, so a later preload's timer replaces an
                // earlier one instead of stacking.
                mainHandler.removeCallbacksAndMessages(LOG_TAG);
                // the cached web view expires after the timeout
                Message message = Message.obtain(mainHandler, new Runnable() {
                    @Override
                    public void run() {
                        clearCache();
                    }
                });
                // Setting obj to LOG_TAG is what lets removeCallbacksAndMessages(LOG_TAG) find and
                // cancel this message.
                message.obj = LOG_TAG;
                mainHandler.sendMessageDelayed(message, CACHE_TIMEOUT_MS);
            }
        });
        preloadableWebView.loadUrl(url);
    }
}
