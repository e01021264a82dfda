/*
 * Each qualifying WebView GET is rebuilt as an OkHttp request, tagged with the KEY_CACHE header,
 * given the page's own headers and run synchronously on the calling thread. The client's disk
 * cache and its HttpCacheInterceptor sit between that request and the network. A successful answer
 * is repackaged as a WebResourceResponse with mime type, encoding, status and headers, and its
 * body stream is handed over open. Builder fixes the cache folder, the size and the cache type;
 * only the debug flag that logs cache hits can be set.
 */
package com.nortator.games.sdk.page.cache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.page.utils.PageLog;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads the page's static resources (scripts, styles, images, fonts) through an OkHttp disk cache
 * under the app's cache folder, so a page opened again loads them from disk, and offline from the
 * cache alone. Other requests return null: the WebView loads them itself.
 */
public class WebViewCacheInterceptor {

    /**
     * Header added to every request this class sends, carrying the ordinal of mCacheType as its
     * value.
     */
    static final String KEY_CACHE = "WebResourceInterceptor-Key-Cache-NortatorGames-SDK";
    /**
     * Lower-case extensions; extension() lower-cases the path's suffix before lookup, so APP.PNG
     * qualifies too.
     */
    private static final Set<String> STATIC_EXTENSIONS = new HashSet<>(Arrays.asList(
            "html", "htm", "js", "css", "json", "txt", "xml", "png", "jpg", "jpeg", "gif", "webp", "bmp", "ico",
            "svg", "ttf", "otf", "woff", "woff2", "eot"));

    private final Context mContext;
    private final boolean mDebug;
    private final CacheType mCacheType;
    private final OkHttpClient mClient;

    private WebViewCacheInterceptor(Builder builder) {
        mContext = builder.mContext;
        mDebug = builder.mDebug;
        mCacheType = builder.mCacheType;
        // As a network interceptor it runs only for responses fetched from the network, before
        // they are stored, and never for answers served from the disk cache.
        mClient = new OkHttpClient.Builder()
                .cache(new Cache(builder.mCacheFile, builder.mCacheSize))
                .addNetworkInterceptor(new HttpCacheInterceptor())
                .build();
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        // Other methods return null: WebResourceRequest carries no body to resend, and OkHttp's
        // cache stores only GET responses.
        if (request == null || !"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        return interceptRequest(request.getUrl().toString(), request.getRequestHeaders());
    }

    public WebResourceResponse interceptRequest(String url) {
        return interceptRequest(url, null);
    }

    private WebResourceResponse interceptRequest(String url, Map<String, String> headers) {
        if (!isCacheable(url)) {
            return null;
        }
        try {
            // header() replaces any earlier value of the same name, so a page header named like
            // KEY_CACHE would overwrite this tag in the loop below.
            Request.Builder builder = new Request.Builder().url(url).header(KEY_CACHE, mCacheType.ordinal() + "");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
            // FORCE_CACHE makes OkHttp answer from the cache alone; an uncached resource comes
            // back as a 504, which the success check below turns into null.
            if (!HttpUtils.isNetworkConnected(mContext)) {
                builder.cacheControl(CacheControl.FORCE_CACHE);
            }
            Response response = mClient.newCall(builder.build()).execute();
            // The response is closed only on this path; on success its body stream belongs to the
            // WebView, which reads it later.
            if (!response.isSuccessful() || response.body() == null) {
                response.close();
                return null;
            }
            if (mDebug) {
                PageLog.d("页面缓存: " + url + (response.cacheResponse() != null ? " 来自缓存" : " 来自网络"));
            }
            MediaType type = response.body().contentType();
            // Content-Type text/css; charset=utf-8 gives mimeType text/css and encoding UTF-8;
            // with no Content-Type the type is looked up by URL extension and the encoding falls
            // back to UTF-8.
            String mimeType = type != null ? type.type() + "/" + type.subtype()
                    : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension(url));
            String encoding = type != null && type.charset() != null ? type.charset().name() : "UTF-8";
            WebResourceResponse resourceResponse = new WebResourceResponse(mimeType, encoding, response.body().byteStream());
            // The WebView API throws on an empty reason phrase, which HTTP/2 responses have, so OK
            // is used then; the status is always 2xx here, within the range the API accepts.
            resourceResponse.setStatusCodeAndReasonPhrase(response.code(), TextUtils.isEmpty(response.message()) ? "OK" : response.message());
            Map<String, String> responseHeaders = new HashMap<>();
            // names() merges repeated headers into one key and header(name) keeps the last value,
            // so two Set-Cookie lines end up as one entry.
            for (String name : response.headers().names()) {
                responseHeaders.put(name, response.header(name));
            }
            resourceResponse.setResponseHeaders(responseHeaders);
            return resourceResponse;
        } catch (Exception e) {
            PageLog.e("页面缓存加载异常: " + url + ", " + e);
            return null;
        }
    }

    private static boolean isCacheable(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"))
                && STATIC_EXTENSIONS.contains(extension(url));
    }

    private static String extension(String url) {
        String path = Uri.parse(url).getPath();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        // A dot before the last slash belongs to a folder, so /v1.2/app gives an empty extension
        // (dot 3, slash 5); a path with no dot also gives empty.
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1).toLowerCase();
    }

    public static class Builder {
        private final Context mContext;
        private final File mCacheFile;
        /**
         * 100 × 1024 × 1024 = 104,857,600 bytes; the field is final, so the size cannot be
         * changed.
         */
        private final long mCacheSize = 100 * 1024 * 1024;
        private final CacheType mCacheType = CacheType.FORCE;
        private boolean mDebug;

        public Builder(Context context) {
            mContext = context;
            // The folder lies under the app's cache directory, which the system may clear when
            // storage runs low.
            mCacheFile = new File(context.getCacheDir(), "CacheWebViewCache");
        }

        public Builder setDebug(boolean debug) {
            mDebug = debug;
            return this;
        }

        public WebViewCacheInterceptor build() {
            return new WebViewCacheInterceptor(this);
        }
    }
}
