/*
 * Routes account operations from any thread to Account's singleton so that each one runs on the
 * main thread. Every public method compares the calling thread's ID with 1 and calls straight
 * through on a match. Otherwise it posts a Runnable to this Handler, which is bound to the main
 * Looper. Posted calls run later, so results reach callers only through the callbacks they pass;
 * sharedInstance returns the single instance, which a holder class builds lazily.
 */
package com.nortator.games.sdk.account;

import android.os.Handler;
import android.os.Looper;

import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.interfaces.account.OnAvatarCallback;
import com.nortator.games.sdk.account.interfaces.account.OnGenderCallback;
import com.nortator.games.sdk.account.interfaces.account.OnNickCallback;
import com.nortator.games.sdk.core.interfaces.OnRealNameCallback;

/**
 * Singleton that runs every account call on the main thread, created when the holder class loads.
 */
public class DLAccount extends Handler {

    public void authRealName(final OnRealNameCallback callback) {
        // Thread ID 1 is treated as the main thread: on a match the call runs before this method
        // returns, while any other thread only queues it and returns at once.
        if (Thread.currentThread().getId() == 1) {
            Account.getInstance().authRealName(callback);
        } else {
            // Posts append to the main queue, so calls made from one thread reach Account in the
            // order they were made.
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().authRealName(callback);
                }
            });
        }
    }

    public void upgradeGuest() {
        if (Thread.currentThread().getId() == 1) {
            Account.getInstance().upgradeGuest();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().upgradeGuest();
                }
            });
        }
    }

    public void openAccountSafety() {
        if (Thread.currentThread().getId() == 1) {
            Account.getInstance().openAccountSafety();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().openAccountSafety();
                }
            });
        }
    }

    /**
     * avatar and callback are final so the Runnable can capture them, and they reach Account
     * unchanged.
     */
    public void modifySystemAvatar(final String avatar, final OnAvatarCallback callback) {
        if (Thread.currentThread().getId() == 1) {
            Account.getInstance().modifySystemAvatar(avatar, callback);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().modifySystemAvatar(avatar, callback);
                }
            });
        }
    }

    public void modifyCustomAvatar(final OnAvatarCallback callback) {
        if (Thread.currentThread().getId() == 1) {
            Account.getInstance().modifyCustomAvatar(callback);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().modifyCustomAvatar(callback);
                }
            });
        }
    }

    public void modifyUserNick(final boolean canEdit, final OnNickCallback callback) {
        if (Thread.currentThread().getId() == 1) {
            Account.getInstance().modifyUserNick(canEdit, callback);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().modifyUserNick(canEdit, callback);
                }
            });
        }
    }

    /**
     * gender is passed through as given; no range check happens here.
     */
    public void modifyUserGender(final int gender, final OnGenderCallback callback) {
        if (Thread.currentThread().getId() == 1) {
            Account.getInstance().modifyUserGender(gender, callback);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().modifyUserGender(gender, callback);
                }
            });
        }
    }

    public void unregister() {
        if (Thread.currentThread().getId() == 1) {
            Account.getInstance().unregister();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().unregister();
                }
            });
        }
    }

    public void feedback() {
        // Delegates with a null attachGameId, so both overloads end in the same Account call.
        feedback(null);
    }

    public void feedback(final String attachGameId) {
        if (Thread.currentThread().getId() == 1) {
            Account.getInstance().feedback(attachGameId);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().feedback(attachGameId);
                }
            });
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    ///                                       单例
    ///////////////////////////////////////////////////////////////////////////////////////////////

    private static class SingleHolder {
        /**
         * Built during SingleHolder's class initialization on the first sharedInstance call, and
         * the JVM's class-init locking means concurrent first calls still get one instance.
         */
        final private static DLAccount INSTANCE = new DLAccount();
    }

    private DLAccount() {
        // Binding to the main Looper makes every post run on the main thread, whichever thread
        // triggers construction.
        super(Looper.getMainLooper());
        // 禁止使用反射来实例化此类
        if (SingleHolder.INSTANCE != null) {
            throw new RuntimeException("禁止使用反射来创建 DLAccount 对象!");
        }
    }

    public static DLAccount sharedInstance() {
        return SingleHolder.INSTANCE;
    }

}
