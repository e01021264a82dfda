package com.nortator.sdk.channel;

import android.app.Activity;
import android.util.Log;

import com.nortator.games.sdk.account.plugins.ChannelSdk;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.OnRealNameCallback;
import com.nortator.games.sdk.paycore.DLPay;
import com.nortator.games.sdk.paycore.callback.DLPayCallback;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

/**
 * The game's channel glue: pay init and pay, the channel SDK, submit and quit. Lua reaches it
 * through PlatformFunction; results go back to Lua on the GL thread.
 */
public class ChannelSdkUtil {

    /**
     * Set by init; doSdkQuit reads it without a null check, so init must run first.
     */
    private static Activity thisActivity;

    /**
     * Called from the game activity's loading thread; the SDKs create Handlers, so they are set up
     * on the UI thread.
     */
    public static void init(final Activity activity) {
        // Stored before the UI-thread task runs, so callLua and doSdkQuit can use it at once.
        thisActivity = activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLPay.sharedInstance().payInit(activity, payCallback);
                ChannelSdk.getInstance().init(activity);
            }
        });
    }

    public static void onPause() {
        ChannelSdk.getInstance().onPause();
    }

    public static void onResume() {
        ChannelSdk.getInstance().onResume();
    }

    /**
     * Not posted to the UI thread; runs on the caller's thread.
     */
    public static void destroy() {
        DLPay.sharedInstance().destroy();
        ChannelSdk.getInstance().onDestroy();
    }

    /**
     * objStr is the game's JSON, {"token": pay token}. A missing or unreadable token is passed on
     * empty, and DLPay answers it with a failed payment.
     */
    public static void doSdkPay(String objStr) {
        Log.i("ghome", "doSdkPay objStr = " + objStr);
        String token = "";
        try {
            // optString gives "" for a missing token; an unreadable objStr throws, and token stays
            // "".
            token = new JSONObject(objStr).optString("token");
        } catch (Exception e) {
            Log.e("ghome", "doSdkPay bad argument: " + e);
        }
        DLPay.sharedInstance().pay(token, realNameCallback);
    }

    /**
     * Neither the channel SDK nor the core SDK takes the player's role info, so there is nothing
     * to submit.
     */
    public static void doSdkSubmitUserInfo() {
    }

    /**
     * With the account system off the channel SDK exits; otherwise the SDK's own exit dialog.
     */
    public static void doSdkQuit() {
        // Posted to the UI thread; the account switch is read there, when the task runs.
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!PlatformSdk.config().isAccountEnable()) {
                    ChannelSdk.getInstance().exit(thisActivity);
                } else {
                    DLCore.sharedInstance().exit(thisActivity);
                }
            }
        });
    }

    /**
     * Lua has to be called on the cocos GL thread; outside a Cocos2dxActivity the call runs on the
     * current thread.
     */
    private static void callLua(final String function, final String value) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(function, value);
            }
        };
        if (thisActivity instanceof Cocos2dxActivity) {
            ((Cocos2dxActivity) thisActivity).runOnGLThread(call);
        } else {
            call.run();
        }
    }

    /**
     * Static, so every init hands payInit the same callback.
     */
    private static final DLPayCallback payCallback = new DLPayCallback() {
        @Override
        public void payComplete(boolean complete) {
            Log.i("ghome", "payComplete " + complete);
            // Both results pass an empty value; Lua learns the outcome from which function is
            // called.
            callLua(complete ? "Java_call_pay_success" : "Java_call_pay_fail", "");
        }
    };

    /**
     * A real-name check made on the way to paying reaches Lua as PlatformFunction.authRealName's
     * does.
     */
    private static final OnRealNameCallback realNameCallback = new OnRealNameCallback() {
        @Override
        public void onResult(RealNameInfo realNameInfo) {
            // One call per field, queued on the GL thread in this order, so Lua receives them in
            // sequence; adult and status go as strings.
            callLua("Java_call_authReal_back_param1", realNameInfo.getIdNumber());
            callLua("Java_call_authReal_back_param2", realNameInfo.getName());
            callLua("Java_call_authReal_back_param3", String.valueOf(realNameInfo.getAdult()));
            callLua("Java_call_authReal_back_param4", String.valueOf(realNameInfo.getStatus()));
            callLua("Java_call_authReal_back_param5", realNameInfo.getDate());
        }
    };
}
