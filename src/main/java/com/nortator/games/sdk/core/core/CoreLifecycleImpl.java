/*
 * Fans Android activity lifecycle callbacks out to registered SdkLifecycle observers through a
 * lazily created singleton. The host calls each callback on this object, and it forwards the call
 * to each observer in registration order. onDestroy also tears down AppDownloadUtil once the
 * observer loop finishes. Adding and removing observers lock on a private object, while the
 * dispatch loops walk the list without that lock.
 */
package com.nortator.games.sdk.core.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.nortator.games.sdk.core.interfaces.SdkLifecycle;
import com.nortator.games.sdk.core.update.AppDownloadUtil;

import java.util.ArrayList;
import java.util.List;

public class CoreLifecycleImpl implements SdkLifecycle {

    /**
     * Guards only add and remove. The dispatch loops and getObserverCount read the list without
     * it.
     */
    private final Object lock = new Object();
    /**
     * Insertion-ordered and allows duplicates: an observer added twice is called twice per event,
     * and removeObserver drops only its first occurrence.
     */
    private final List<SdkLifecycle> mObserverList = new ArrayList<>();

    ////////////////////////////////////////////////////////////////////////
    // 获取实例对象
    ////////////////////////////////////////////////////////////////////////

    public static CoreLifecycleImpl getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static CoreLifecycleImpl INSTANCE = new CoreLifecycleImpl();
    }

    private CoreLifecycleImpl() {
        // While the holder is initialising, the nested getInstance() sees null, so only a second
        // construction, such as one through reflection, throws.
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 CoreLifecycleImpl 对象!");
        }
    }

    ////////////////////////////////////////////////////////////////////////
    // 添加移除监听器
    ////////////////////////////////////////////////////////////////////////

    public void addObserver(SdkLifecycle observer) {
        synchronized (lock) {
            mObserverList.add(observer);
        }
    }

    public void removeObserver(SdkLifecycle observer) {
        synchronized (lock) {
            mObserverList.remove(observer);
        }
    }

    public int getObserverCount() {
        return mObserverList.size();
    }

    ////////////////////////////////////////////////////////////////////////
    // Android 生命周期的相关回调
    ////////////////////////////////////////////////////////////////////////

    @Override
    public void onRestart() {
        // Each loop iterates the ArrayList directly. An observer that adds or removes observers
        // from inside a callback makes the iterator throw ConcurrentModificationException, and an
        // exception from one observer stops delivery to the rest.
        for (SdkLifecycle observers : mObserverList) {
            observers.onRestart();
        }
    }

    @Override
    public void onCreate(Activity act, Bundle savedInstanceState) {
        for (SdkLifecycle observers : mObserverList) {
            observers.onCreate(act, savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        for (SdkLifecycle observers : mObserverList) {
            observers.onStart();
        }
    }

    @Override
    public void onResume() {
        for (SdkLifecycle observers : mObserverList) {
            observers.onResume();
        }
    }

    @Override
    public void onPause() {
        for (SdkLifecycle observers : mObserverList) {
            observers.onPause();
        }
    }

    @Override
    public void onStop() {
        for (SdkLifecycle observers : mObserverList) {
            observers.onStop();
        }
    }

    @Override
    public void onDestroy() {
        for (SdkLifecycle observers : mObserverList) {
            observers.onDestroy();
        }

        // Runs only after the loop completes, so if an observer throws, this teardown is skipped.
        AppDownloadUtil.destroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The arguments go to every observer unchanged; no filtering by requestCode happens here.
        for (SdkLifecycle observers : mObserverList) {
            observers.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (SdkLifecycle observers : mObserverList) {
            observers.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (SdkLifecycle observers : mObserverList) {
            observers.onNewIntent(intent);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        for (SdkLifecycle observers : mObserverList) {
            observers.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        for (SdkLifecycle observers : mObserverList) {
            observers.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission arrays are handed to each observer as the same references, with no copy.
        for (SdkLifecycle observers : mObserverList) {
            observers.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
