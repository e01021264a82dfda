/*
 * Tracks whether the app is in the foreground by counting activities between onActivityStarted and
 * onActivityStopped. It notifies registered CallbackAdapter objects when that count moves between
 * zero and one. initialize must run with the Application before the count means anything; until
 * then isAppForeground reports false. The single instance shares its count and cold-launch flag
 * with every caller.
 */
package com.nortator.games.sdk.commonutils.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.nortator.games.sdk.commonutils.CommonUtilsLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 监听应用前后台切换：按已启动的 Activity 计数，0 -> 1 为回到前台，1 -> 0 为进入后台。
 */
public class AppMonitorManager {

    /**
     * Dispatch loops iterate a snapshot of this copy-on-write list, so a callback may register or
     * unregister adapters while being notified without breaking the loop.
     */
    private final List<CallbackAdapter> mCallbacks = new CopyOnWriteArrayList<>();
    private int mStartedCount;
    private Application mApplication;
    /**
     * 冷启动：进程启动后第一次进入前台之前为 true。
     */
    private boolean mColdLaunch = true;

    private AppMonitorManager() {
    }

    private static class Holder {
        private static final AppMonitorManager instance = new AppMonitorManager();
    }

    public static AppMonitorManager getInstance() {
        return Holder.instance;
    }

    public void initialize(Application application) {
        // Repeat calls with the same Application are ignored, so the lifecycle listener is added
        // only once per Application.
        if (application == null || application == mApplication) {
            return;
        }
        mApplication = application;
        mStartedCount = 0;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The pre-increment compares the new count, so only the first started activity
                // fires the foreground callbacks; a second activity starting at count 1 makes it 2
                // and fires nothing.
                if (++mStartedCount == 1) {
                    CommonUtilsLog.d("App 进入前台");
                    for (CallbackAdapter callback : mCallbacks) {
                        callback.onAppForeground();
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The positive check keeps the count from going below zero when a stop arrives for
                // an activity that was started before initialize ran.
                if (mStartedCount > 0 && --mStartedCount == 0) {
                    // Cleared on the first move to the background, so isColdLaunch stays true for
                    // the whole first foreground session.
                    mColdLaunch = false;
                    CommonUtilsLog.d("App 进入后台");
                    for (CallbackAdapter callback : mCallbacks) {
                        callback.onAppBackground();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public boolean isAppForeground() {
        return mStartedCount > 0;
    }

    public boolean isAppBackground() {
        return !isAppForeground();
    }

    public boolean isColdLaunch() {
        return mColdLaunch;
    }

    public void register(CallbackAdapter callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void unRegister(CallbackAdapter callback) {
        if (callback != null) {
            mCallbacks.remove(callback);
        }
    }

    /**
     * 前后台切换回调，按需覆写。
     */
    public static class CallbackAdapter {
        public void onAppForeground() {
        }

        public void onAppBackground() {
        }
    }
}
