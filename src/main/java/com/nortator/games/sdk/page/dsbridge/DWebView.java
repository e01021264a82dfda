/*
 * Dispatches calls from page script to registered Java objects and carries asynchronous answers
 * back as script. BridgeInterface.call runs on the WebView's JavaScript bridge thread: it splits
 * off the namespace, reads the data and callback name from the JSON argument, records the call id
 * per method in callIdMap, and picks the target by reflection, returning a JSON status with code 0
 * once a method ran. Later answers through a CallHandler go to callbackToPage, which builds the
 * script and posts it to the main thread.
 */
package com.nortator.games.sdk.page.dsbridge;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.nortator.games.sdk.page.utils.PageLog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView of the page's JS bridge. The page script calls
 * {@code window._dsbridge.call("ns.method", JSON.stringify({data: args, _dscbstub: "cbName"}))};
 * the call goes to the Java object added for the namespace ("" for none): to its
 * {@code @JavascriptInterface} method of that name, taking (Object) or (Object, CompletionHandler),
 * or else to its {@code callBridge(String method, Object arg, String callId, CompletionHandler)}.
 * The callback name is the call id; asynchronous answers run {@code cbName(data)} in the page.
 */
public class DWebView extends WebView {

    /**
     * A plain HashMap written by addJavascriptObject and read on the bridge thread, so objects
     * should be added before the page starts calling.
     */
    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    /**
     * Call id of the latest call of each method, for answers that come back without one.
     */
    private final Map<String, String> callIdMap = new ConcurrentHashMap<>();
    /**
     * Bound to the main looper so answers, which may come from any thread, are evaluated on the
     * WebView's thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Activity activity) {
        super(activity);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // One host object serves every namespace; the objects added through addJavascriptObject
        // are found in Java, not exposed to script directly.
        super.addJavascriptInterface(new BridgeInterface(), "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        // A null namespace is stored as the empty string, which matches calls whose name has no
        // dot; a second object under the same name replaces the first.
        javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
    }

    /**
     * Returns the live map, raw-typed, so callers see each later call id as it is recorded.
     */
    public Map getCallIdMap() {
        return callIdMap;
    }

    /**
     * File chooser of WebViews before Android 5.0.
     */
    public interface FileChooser {
        void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture);
    }

    private void callbackToPage(final String callId, Object value) {
        if (callId == null) {
            PageLog.e("JS桥回调id为空");
            return;
        }
        final String script;
        try {
            // Example: id cb1 and value ok give try{cb1({"data":"ok"}.data);delete
            // window.cb1;}catch(e){}; the callback is deleted so it runs once, and a null value
            // drops the key, so the page receives undefined.
            script = "try{" + callId + "(" + new JSONObject().put("data", value) + ".data);delete window." + callId + ";}catch(e){}";
        } catch (JSONException e) {
            PageLog.e("JS桥回调数据异常: " + e);
            return;
        }
        // evaluateJavascript must run on the WebView's thread, and complete may be called from any
        // thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    private class CallHandler implements CompletionHandler<Object> {
        private final String callId;

        CallHandler(String callId) {
            this.callId = callId;
        }

        @Override
        public void complete(Object retValue) {
            callbackToPage(callId, retValue);
        }

        @Override
        public void complete(Object retValue, String id) {
            // A given id answers another pending call, such as one read from callIdMap; null falls
            // back to this handler's own id.
            callbackToPage(id == null ? callId : id, retValue);
        }
    }

    private class BridgeInterface {

        @JavascriptInterface
        public String call(String methodName, String argStr) {
            String namespace = "";
            // Example: pay.buyGoods gives namespace pay and method buyGoods; a.b.c splits at the
            // last dot into a.b and c; no dot leaves the namespace empty.
            int dot = methodName.lastIndexOf('.');
            if (dot >= 0) {
                namespace = methodName.substring(0, dot);
                methodName = methodName.substring(dot + 1);
            }
            JSONObject ret = new JSONObject();
            try {
                // code starts at -1 and becomes 0 only after a method was found and invoked
                // without throwing.
                ret.put("code", -1);
                Object jsb = javaScriptNamespaceInterfaces.get(namespace);
                if (jsb == null) {
                    PageLog.e("JS桥未找到命名空间: " + namespace);
                    return ret.toString();
                }
                Object arg = null;
                String callId = null;
                if (argStr != null) {
                    JSONObject args = new JSONObject(argStr);
                    arg = args.opt("data");
                    // With no _dscbstub the call has no id, and a later answer through its handler
                    // is only logged.
                    callId = args.optString("_dscbstub", null);
                }
                if (callId != null) {
                    // Keyed by method name, so only the latest id is kept; a second call of the
                    // same method before the first is answered replaces it.
                    callIdMap.put(methodName, callId);
                }
                Class<?> cls = jsb.getClass();
                // The asynchronous form with a CompletionHandler is tried first, then the
                // synchronous form whose return value goes back at once in data, then the generic
                // callBridge; the first found wins.
                Method method = find(cls, methodName, Object.class, CompletionHandler.class);
                if (method != null) {
                    method.invoke(jsb, arg, new CallHandler(callId));
                } else if ((method = find(cls, methodName, Object.class)) != null) {
                    ret.put("data", method.invoke(jsb, arg));
                } else if ((method = find(cls, "callBridge", String.class, Object.class, String.class, CompletionHandler.class)) != null) {
                    method.invoke(jsb, methodName, arg, callId, new CallHandler(callId));
                } else {
                    PageLog.e("JS桥未找到方法: " + methodName);
                    return ret.toString();
                }
                ret.put("code", 0);
            } catch (Exception e) {
                PageLog.e("JS桥调用异常: " + methodName + ", " + e);
            }
            return ret.toString();
        }

        private Method find(Class<?> cls, String name, Class<?>... types) {
            try {
                // getMethod finds only public methods, inherited ones included; the
                // JavascriptInterface check keeps every other public method out of reach of
                // script.
                Method method = cls.getMethod(name, types);
                return method.isAnnotationPresent(JavascriptInterface.class) ? method : null;
            } catch (NoSuchMethodException e) {
                return null;
            }
        }
    }
}
