package com.nortator.games.sdk.page.dsbridge;

import android.webkit.JavascriptInterface;

import com.nortator.games.sdk.page.view.DLPageLayout;

/**
 * The page's bridge API (no namespace): every method the page calls goes to
 * DLPageLayout.callBridge, which answers or asks the game.
 */
public class JsApi {

    @JavascriptInterface
    public void callBridge(String method, Object arg, String callId, CompletionHandler<String> handler) {
        // A missing argument goes on as "{}"; any other value as its toString, which for a
        // JSONObject is its JSON text.
        DLPageLayout.callBridge(method, arg == null ? "{}" : arg.toString(), callId, handler);
    }
}
