package com.nortator.games.sdk.page.dsbridge;

import android.webkit.JavascriptInterface;

/**
 * The "echo" namespace of the bridge: it hands the page's arguments back, so a page can check
 * that the bridge answers.
 */
public class JsEchoApi {

    @JavascriptInterface
    public Object syn(Object args) {
        // Answered synchronously, in the data of the call's return JSON.
        return args;
    }

    @JavascriptInterface
    public void asyn(Object args, CompletionHandler<Object> handler) {
        // Answered through the page callback, posted to the main thread by DWebView.
        handler.complete(args);
    }
}
