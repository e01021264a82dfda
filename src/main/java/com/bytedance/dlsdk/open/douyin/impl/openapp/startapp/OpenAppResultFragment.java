/*
 * Keeps a map from request code to callback, starts activities for result on behalf of its host
 * activity, and hands each result to the matching callback once. OpenAppManager attaches it by
 * FRAGMENT_TAG and calls startForResult. onActivityResult removes a callback before invoking it,
 * and onDestroy drops any callbacks still waiting.
 */
package com.bytedance.dlsdk.open.douyin.impl.openapp.startapp;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.bytedance.dlsdk.open.aweme.utils.LogUtils;
import com.bytedance.dlsdk.open.tt.StartAppSettings;

import java.util.HashMap;

public class OpenAppResultFragment extends Fragment {
    /**
     * TAG of the {@link OpenAppResultFragment}.
     */
    public static final String FRAGMENT_TAG = "OpenAppResultFragment";

    private final HashMap<Integer, OpenAppResultCallback> callbacks = new HashMap<>();

    private void removeFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction fts = fragmentManager.beginTransaction();
            fts.remove(this);
            fts.commitAllowingStateLoss();
            LogUtils.d("OpenAppResultFragment","removeFragment");
        }
    }


    public void startForResult(Intent intent, int requestCode, OpenAppResultCallback callback) {
        // The callback is stored before the launch so the result for this code can find it;
        // reusing a code replaces the earlier callback.
        callbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OpenAppResultCallback callback = callbacks.remove(requestCode);
        if (callback != null) {
            Context activity = getActivity();
            // When the fragment is detached, getActivity() is null; on API 23 and later
            // getContext() is tried instead, otherwise the callback receives null.
            if (activity == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity = getContext();
            }
            callback.onResult(activity, requestCode, resultCode, data);
        }
        // The fragment is removed only when no callbacks remain and StartAppSettings
        // removeFragmentMode is 1; otherwise it stays attached for reuse.
        if (callbacks.size() == 0 && StartAppSettings.getInstance().removeFragmentMode == 1) {
            removeFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d("OpenAppResultFragment","onCreate");
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the callbacks map across configuration changes such as
        // rotation.
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callbacks.clear();
        LogUtils.d("OpenAppResultFragment","onDestroy");
    }
}
