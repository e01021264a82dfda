/*
 * Forwards the game's login requests to the Account singleton and makes each request that changes
 * login state or shows UI run on the main thread. When the caller is already on the main thread,
 * the call is made directly; otherwise a Runnable is posted to this handler. onAppCreate wires up
 * the lifecycle observer, LoginCommon and ChannelSdk when the application starts, and loginInit
 * hands Account an Activity. setCallback, getOAID, isRealName and isAdult are not dispatched at
 * all and run on whatever thread calls them. A single instance is built lazily through a holder
 * class.
 */
package com.nortator.games.sdk.account;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.core.LoginLifecycleImpl;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.account.plugins.ChannelSdk;
import com.nortator.games.sdk.account.plugins.LoginCommon;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.utils.BiUtils;

import java.util.List;

/**
 * Singleton entry point for the login SDK. As a Handler bound to the main looper, every post()
 * below runs on the main thread.
 */
public class DLLogin extends Handler {
    /**
     * Runs synchronously on the caller's thread. It registers the login lifecycle observer before
     * LoginCommon and then ChannelSdk receive the Application.
     */
    public void onAppCreate(Application application) {
        DLCore.lifecycle().addObserver(new LoginLifecycleImpl());
        LoginCommon.getInstance().onAppCreate(application);
        ChannelSdk.getInstance().onAppCreate(application);
    }

    /**
     * On the main thread, init finishes before this returns. From any other thread, this returns
     * at once and init runs later, so a login call made directly on the main thread in between can
     * reach Account before init.
     */
    public void loginInit(final Activity activity) {
        // Thread id 1 is taken to be the main thread.
        if (Thread.currentThread().getId() == 1){
            Account.getInstance().init(activity);
        }else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().init(activity);
                }
            });
        }
    }

    /**
     * Not dispatched: the callback reaches Account on the caller's thread immediately, whatever
     * thread that is.
     */
    public void setCallback(OnLoginCallback callback) {
        Account.getInstance().setLoginCallback(callback);
    }

    /**
     * Off the main thread, only the list reference is captured. Any change the caller makes to the
     * list before the posted Runnable runs is what Account receives.
     */
    public void syncRecordInfo(final List<AccountInfo> list, final int lastLoginType) {
        if (Thread.currentThread().getId() == 1){
            Account.getInstance().syncRecordInfo(list,lastLoginType);
        }else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().syncRecordInfo(list,lastLoginType);
                }
            });
        }
    }

    /**
     * Same dispatch as the other calls; both path lists are passed through as given, with no check
     * that their sizes match.
     */
    public void syncFileInfo(final List<String> sourceFilePaths, final List<String> targetFilePath) {
        if (Thread.currentThread().getId() == 1){
            Account.getInstance().syncFileInfo(sourceFilePaths,targetFilePath);
        }else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().syncFileInfo(sourceFilePaths, targetFilePath);
                }
            });
        }
    }

    /**
     * Runnables posted from one thread run in the order they were posted, because they share the
     * main looper's queue. A loginInit followed by login(type) from the same background thread
     * therefore reaches Account in that order.
     */
    public void login(final int loginType) {
        if (Thread.currentThread().getId() == 1){
            Account.getInstance().login(loginType);
        }else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().login(loginType);
                }
            });
        }
    }

    public void login() {
        if (Thread.currentThread().getId() == 1){
            Account.getInstance().login();
        }else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().login();
                }
            });
        }
    }

    public void reLogin() {
        if (Thread.currentThread().getId() == 1){
            Account.getInstance().reLogin();
        }else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().reLogin();
                }
            });
        }
    }

    /**
     * UI work goes through the main-thread path here; the three arguments reach Account unchanged.
     */
    public void showLoginPanel(final boolean isLogin, final String showMessage, final boolean isToast) {
        if (Thread.currentThread().getId() == 1){
            Account.getInstance().showLoginPanel(isLogin,showMessage,isToast);
        }else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().showLoginPanel(isLogin,showMessage,isToast);
                }
            });
        }
    }

    /**
     * Takes name first but passes url first to showAuthorizeLogin, so the two are swapped at this
     * boundary and must stay matched when either signature changes.
     */
    public void authLogin(final String name, final String url) {
        if (Thread.currentThread().getId() == 1){
            Account.getInstance().showAuthorizeLogin(url,name);
        }else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().showAuthorizeLogin(url,name);
                }
            });
        }
    }

    public String getOAID() {
        return BiUtils.getInstance().getOAID();
    }

    /**
     * Read without posting, so a call from a background thread just after a posted login may see
     * the state from before that login ran.
     */
    public boolean isRealName() {
        return Account.getInstance().isRealName();
    }

    public boolean isAdult() {
        return Account.getInstance().isAdult();
    }

    /**
     * During the first construction, sharedInstance() re-enters SingleHolder's initialization,
     * which is already running on this thread, and sees INSTANCE still null, so the check passes.
     * Any later construction, such as through reflection, finds the built instance and throws.
     */
    private DLLogin() {
        super(Looper.getMainLooper());
        if (sharedInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 DLLogin 对象!");
        }
    }


    /**
     * The JVM initializes this holder on the first sharedInstance() call, which gives lazy,
     * thread-safe creation without locking.
     */
    private static class SingleHolder {
        private static final DLLogin INSTANCE = new DLLogin();

    }

    public static DLLogin sharedInstance() {
        return SingleHolder.INSTANCE;
    }
}
