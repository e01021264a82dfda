package com.nortator.games.sdk.page.cache;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 自定义缓存策略
 */
class HttpCacheInterceptor implements Interceptor {

    /**
     * Changes only the response headers; the request is sent unchanged either way.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        String cacheType = request.header("WebResourceInterceptor-Key-Cache-NortatorGames-SDK");
        // The request is always carried out first, so the header only affects how the response is
        // cached.
        Response originalResponse = chain.proceed(request);

        // When the header is missing or empty, the code falls through to the forced 366-day
        // policy.
        if (!TextUtils.isEmpty(cacheType)) {
            // 注入key，某些时候不填充cache-control
            if (cacheType.equals(CacheType.NORMAL.ordinal() + "")) {  // 常规方法时的资源缓存
                // 利用服务器返回的cache-control
                return originalResponse;

            }
        }

        // 添加自定义缓存策略
        return originalResponse.newBuilder().removeHeader("pragma")
                .removeHeader("Cache-Control")
                .header("Cache-Control", "max-age=" + 60 * 60 * 24 * 366) // 366天
                .build();
    }


}
