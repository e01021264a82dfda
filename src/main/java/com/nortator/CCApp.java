/*
 * Application entry point that passes the Application to the core, login and share SDK singletons.
 * The share SDK also receives the base context.
 */
package com.nortator;

import android.app.Application;
import android.content.Context;

import com.nortator.games.sdk.account.DLLogin;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.share.core.DLShare;

public class CCApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Core starts first, before login and share.
        DLCore.sharedInstance().onAppCreate(this);
        DLLogin.sharedInstance().onAppCreate(this);
        DLShare.sharedInstance().onAppCreate(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so the share SDK sees the base context before
        // its onAppCreate.
        DLShare.sharedInstance().attachBaseContext(base);
    }
}
