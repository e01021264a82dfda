package com.nortator.games.sdk.page.cache;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

/**
 * The one cache interceptor of the page module: set up by DLPage.openPage, used by the page's
 * WebViewClient. Before it is set up, every request loads from the network.
 */
public class WebViewCacheInterceptorInst {

    /**
     * Made when the class loads; the interceptor inside stays null until init gets a builder.
     */
    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();

    private WebViewCacheInterceptor mInterceptor;

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    /**
     * Later calls keep the interceptor made by the first, so its disk cache stays open once.
     */
    public void init(WebViewCacheInterceptor.Builder builder) {
        // A null builder leaves it unset, so a later call with a builder can still set it up.
        if (mInterceptor == null && builder != null) {
            mInterceptor = builder.build();
        }
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        // A null answer lets the WebView load the request from the network itself.
        return mInterceptor == null ? null : mInterceptor.interceptRequest(request);
    }

    public WebResourceResponse interceptRequest(String url) {
        return mInterceptor == null ? null : mInterceptor.interceptRequest(url);
    }
}
