// Stand-in for the Douyin open SDK's AuthorizeUrlBuilder (vendor SDK, not served): the address of
// Douyin's sign-in web page for a sign-in request.
package com.bytedance.dlsdk.open.aweme.authorize;

import android.content.Context;
import android.net.Uri;

import com.bytedance.dlsdk.open.aweme.authorize.model.Authorization;

public class AuthorizeUrlBuilder {

    public static String buildAuthorizeUrl(Context context, Authorization.Request request, String scheme, String host, String path) {
        return new Uri.Builder().scheme(scheme).authority(host).path(path)
                .appendQueryParameter("client_key", request.clientKey)
                .appendQueryParameter("scope", request.scope)
                .appendQueryParameter("state", request.state)
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("from", context.getPackageName())
                .build().toString();
    }
}
