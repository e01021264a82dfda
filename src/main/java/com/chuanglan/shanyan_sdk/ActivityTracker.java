/*
 * Singleton that logs each activity lifecycle event and tells registered listeners when the most
 * recently started activity stops and stops then outnumber starts. addListener registers this
 * object with the Application when the first listener arrives, and removeListener unregisters it
 * when the list empties. onActivityStarted and onActivityStopped share startedCount and
 * currentActivity, and the listener notification comes only from onActivityStopped.
 */
package com.chuanglan.shanyan_sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The type Activity tracker.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * The Instance.
     */
    private static volatile ActivityTracker instance;
    /**
     * The Current activity.
     */
    private Activity currentActivity;
    /**
     * The Listeners.
     */
    private final List<BackgroundListener> listeners = new ArrayList<>();
    /**
     * The Started count.
     */
    private int startedCount = 0;

    private ActivityTracker() {

    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static ActivityTracker getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists. The
        // volatile field lets the inner check see an instance built by another thread, so only one
        // is created.
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Register. 注册，参数：Application 和监听器
     *
     * @param app      the app
     * @param listener the listener
     */
    public void addListener(Application app, BackgroundListener listener) {
        // Duplicate listeners are skipped; callbacks are registered only when the first listener is added.
        if (!listeners.contains(listener)) {
            if (listeners.isEmpty()) {
                app.registerActivityLifecycleCallbacks(this);
            }
            listeners.add(listener);
        }
    }

    /**
     * Unregister.
     *
     * @param app      the app
     * @param listener the listener
     */
    public void removeListener(Application app, BackgroundListener listener) {
        // The callbacks are unregistered whenever the list is empty after removal, even if this
        // listener was never added. The next addListener then registers them again.
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            app.unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // The weak reference is read back at once while the parameter still holds the activity, so
        // get() returns that same activity. Like the other logging callbacks, this only records
        // the event name and the activity's class name.
        WeakReference<Activity> weakActivity = new WeakReference<>(activity);
        Activity mActivity = weakActivity.get();
        String className = mActivity.getComponentName().getClassName();
        SdkLogger.d("ActivityLifecycleShanYanLogger", "onActivityCreated name",className);


    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        WeakReference<Activity> weakActivity = new WeakReference<>(activity);
        Activity mActivity = weakActivity.get();
        String className = mActivity.getComponentName().getClassName();
        SdkLogger.d("ActivityLifecycleShanYanLogger", "onActivityDestroyed name",className);

    }

    @Override
    public void onActivityPaused(Activity activity) {
        WeakReference<Activity> weakActivity = new WeakReference<>(activity);
        Activity mActivity = weakActivity.get();
        String className = mActivity.getComponentName().getClassName();
        SdkLogger.d("ActivityLifecycleShanYanLogger", "onActivityPaused name",className);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        WeakReference<Activity> weakActivity = new WeakReference<>(activity);
        Activity mActivity = weakActivity.get();
        String className = mActivity.getComponentName().getClassName();
        SdkLogger.d("ActivityLifecycleShanYanLogger", "onActivityResumed name",className);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        WeakReference<Activity> weakActivity = new WeakReference<>(activity);
        Activity mActivity = weakActivity.get();
        String className = mActivity.getComponentName().getClassName();
        SdkLogger.d("ActivityLifecycleShanYanLogger", "onSaveInstanceState name",className);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // startedCount is starts minus stops since registration. The activity started last becomes
        // the only one whose stop can notify listeners.
        startedCount++;
        currentActivity = activity;
        SdkLogger.d("ActivityLifecycleShanYanLogger", "onActivityStarted name",activity.getComponentName().getClassName());

    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        // Stopping any other activity only lowers the count.
        if (activity != currentActivity) {
            return;
        }
        // Example: register while A is already started (count 0), start B (1, current B), stop A
        // (0, not current, return), then stop B (-1) notifies every listener with B. A plain start
        // then stop ends at 0 and notifies no one.
        if (startedCount == -1) {
            for (BackgroundListener listener : listeners) {
                listener.onBackground(activity);
            }
        }
    }

    /**
     * The interface Background listener.
     */
    public interface BackgroundListener {
        /**
         * On background.
         *
         * @param activity the activity
         */
        void onBackground(Activity activity);
    }
}
