/*
 * Stores the game's callback in a static field, then initialises LoginWeChat and starts its
 * profile sync with the same activity, in that order.
 */
package com.nortator.games.sdk.wechatlogin;

import android.app.Activity;

import com.nortator.games.sdk.account.interfaces.account.OnSyncWeChatInfoCallback;
import com.nortator.games.sdk.account.plugins.LoginWeChat;

/**
 * Entry of the game for syncing the WeChat profile (nick, gender, avatar) into the account.
 */
public class DLLoginWeChat {

    /**
     * This field is static and each syncWeChatInfo call overwrites it, so only the latest caller's
     * callback is held.
     */
    public static OnSyncWeChatInfoCallback syncWechatCallback;

    public void syncWeChatInfo(Activity activity, OnSyncWeChatInfoCallback callback) {
        syncWechatCallback = callback;
        LoginWeChat.init(activity);
        LoginWeChat.syncData(activity);
    }

    private static class SingleHolder {
        private static final DLLoginWeChat INSTANCE = new DLLoginWeChat();
    }

    public static DLLoginWeChat sharedInstance() {
        return SingleHolder.INSTANCE;
    }
}
