/*
 * Launches a host app with startActivityForResult through a view-less result fragment and routes
 * its answer back to the caller's callback. startOpenApp records a PendingRequest under a random
 * UUID, rewrites the intent so the reply returns to DouYinSDKEntryActivity, and registers a cancel
 * handler with the fragment. The reply arrives through handleResp and a RESULT_CANCELED arrives
 * through the fragment. Both paths remove the pending entry via removePendingRequest, so whichever
 * comes first invokes the callback and the later one finds nothing. sendResponse forwards a final
 * response to an activity in the caller's own package.
 */
package com.bytedance.dlsdk.open.douyin.impl.openapp.startapp;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.dlsdk.open.aweme.authorize.model.Authorization;
import com.bytedance.dlsdk.open.aweme.common.model.BaseResp;
import com.bytedance.dlsdk.open.aweme.commonability.CommonAbility;
import com.bytedance.dlsdk.open.aweme.commonbase.OpenEvent;
import com.bytedance.dlsdk.open.aweme.helper.OpenEventHelper;
import com.bytedance.dlsdk.open.aweme.share.Share;
import com.bytedance.dlsdk.open.aweme.utils.LogUtils;
import com.bytedance.dlsdk.open.douyin.ShareToContact;
import com.bytedance.dlsdk.open.douyin.model.OpenRecord;

import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class OpenAppManager {
    private static final String LOG_TAG = "OpenAppManager";
    private static OpenAppManager instance = null;
    /**
     * Requests still waiting for a reply or a cancel, keyed by the UUID that is also placed in the
     * intent's callback extras.
     */
    private ConcurrentHashMap<String, PendingRequest> pendingRequests = new ConcurrentHashMap<>();
    /**
     * Ids already answered, kept only to tell a late duplicate reply ("open_app_has_remove") from
     * an unknown one ("open_app_not_found").
     */
    private HashSet<String> finishedRequestIds = new HashSet<>();
    /**
     * Request codes start after 200: the first request gets 201 and the next 202, which keeps them
     * apart from the fixed code 100 used by the non-fragment auth launch.
     */
    private final AtomicInteger requestCodeCounter = new AtomicInteger(200);
    private final static String ORIGIN_ENTRY_KEY = "dysdk_open_app_origin_entry";
    private final static String APP_ID_KEY = "dysdk_open_app_id";

    /**
     * Reuses the result fragment already attached under FRAGMENT_TAG or adds a new one;
     * commitAllowingStateLoss lets the add go through even after the activity has saved its state.
     */
    private OpenAppResultFragment getResultFragment(Activity activity) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        OpenAppResultFragment resultFragment = (OpenAppResultFragment) fragmentManager
                .findFragmentByTag(OpenAppResultFragment.FRAGMENT_TAG);
        if (resultFragment == null) {
            resultFragment = new OpenAppResultFragment();
            fragmentManager.beginTransaction()
                    .add(resultFragment, OpenAppResultFragment.FRAGMENT_TAG).commitAllowingStateLoss();
            // attach the fragment right away so it can start the activity for result
            fragmentManager.executePendingTransactions();
        }
        return resultFragment;
    }

    /**
     * Returns a wrapper that forwards each event to the external callback and tolerates a null
     * one, so callers can invoke the wrapper's methods without checking.
     */
    private Callback wrapCallback(Callback externalCallback) {
        return new Callback() {
            private boolean called;

            @Override
            public void onResponse(Context context, BaseResp resp) {
                if (called) {
                    LogUtils.e(LOG_TAG, "repeated callback", new Exception("onNormalCallback"));
                    return;
                }
                if (externalCallback != null) {
                    externalCallback.onResponse(context, resp);
                }
            }

            @Override
            public void onCancel(Context context) {
                if (called) {
                    LogUtils.e(LOG_TAG, "repeated callback", new Exception("onCancel"));
                    return;
                }
                if (externalCallback != null) {
                    externalCallback.onCancel(context);
                }
            }
        };
    }

    public static OpenAppManager getInstance() {
        if (instance == null) {
            synchronized (OpenAppManager.class) {
                if (instance == null) {
                    instance = new OpenAppManager();
                }
            }
        }
        return instance;
    }

    private OpenAppManager() {

    }

    private void startForResult(Activity activity, Intent intent, int requestCode, OpenAppResultCallback callback) {
        OpenAppResultFragment resultFragment = getResultFragment(activity);
        resultFragment.startForResult(intent, requestCode, callback);
    }

    /**
     * Maps the response subclass to a short api label for the error event; any other type is
     * reported with an empty label.
     */
    private void reportRespError(String errorType, BaseResp baseResp) {
        String callApiName = "";
        if (baseResp instanceof Authorization.Response) {
            callApiName = "auth";
        } else if (baseResp instanceof Share.Response) {
            callApiName = "share";
        } else if (baseResp instanceof ShareToContact.Response) {
            callApiName = "im";
        } else if (baseResp instanceof OpenRecord.Response) {
            callApiName = "open_record";
        } else if (baseResp instanceof CommonAbility.Response) {
            callApiName = "common";
        }
        new OpenEvent.Builder("dysdk_call_host_resp_error")
                .kv("type", errorType)
                .kv("api_name", callApiName)
                .kv("error_code", baseResp.errorCode)
                .kv("error_msg", baseResp.errorMsg)
                .build()
                .flush();
    }

    public interface Callback {
        void onResponse(Context context, BaseResp resp);

        void onCancel(Context context);
    }

    /**
     * The intent must carry an explicit component, because its package name is read for failure
     * reporting.
     */
    public void startOpenApp(final Activity activity, Intent intent, final Callback externalCallback) {
        final Callback callback = wrapCallback(externalCallback);

        final PendingRequest request = new PendingRequest();
        request.requestId = UUID.randomUUID().toString();
        // The caller's original entry is saved before the extra is overwritten with
        // DouYinSDKEntryActivity, whose onResp passes the reply to handleResp.
        request.originEntry = intent.getStringExtra("_bytedance_params_from_entry");
        request.callerClass = DouYinSDKEntryActivity.class.getCanonicalName();
        request.requestCode = requestCodeCounter.incrementAndGet();
        request.callback = callback;

        pendingRequests.put(request.requestId, request);
        final String packageName = intent.getComponent().getPackageName();
        intent.putExtra("_bytedance_params_from_entry", request.callerClass);

        // The request id and original entry are added to any existing callback-extra bundle
        // instead of replacing it, so handleResp can read the id back from the response's
        // callbackExtras.
        Bundle originExtra = intent.getBundleExtra("__aweme_open_sdk_params_callback_extra");
        if (originExtra == null) {
            originExtra = new Bundle();
        }
        originExtra.putString(ORIGIN_ENTRY_KEY, request.originEntry);
        originExtra.putString(APP_ID_KEY, request.requestId);
        intent.putExtra("__aweme_open_sdk_params_callback_extra", originExtra);

        startForResult(activity, intent, request.requestCode, new OpenAppResultCallback() {
            @Override
            public void onResult(Context context, int requestCode, int resultCode, Intent resultIntent) {
                // Only a cancel carrying this request's own code is handled here; any other result
                // is left to the reply path through handleResp.
                if (requestCode != request.requestCode || resultCode != Activity.RESULT_CANCELED) {
                    return;
                }

                // If the reply already consumed the request, removal returns null and onCancel is
                // skipped, but the failure event below is still sent.
                PendingRequest pendingRequest = removePendingRequest(request.requestId);
                if (pendingRequest != null) {
                    LogUtils.e(LOG_TAG, "startActivity  canceled");
                    if (request.callback != null) {
                        request.callback.onCancel(context);
                    }
                }

                OpenEventHelper.mobSdkCallHostFail(packageName, "auth");
            }
        });
    }

    /**
     * Finds the pending request by the id carried in the response. A missing id, or one already
     * removed or never registered, is logged and reported and reaches no callback.
     */
    public void handleResp(Context activity, BaseResp baseResp) {
        if (baseResp == null) {
            return;
        }
        String openAppId = baseResp.callbackExtras.getString(APP_ID_KEY);
        if (TextUtils.isEmpty(openAppId)) {
            LogUtils.e(LOG_TAG, "handleResp openAppId is empty");
            reportRespError("open_app_id_empty", baseResp);
            return;
        }
        PendingRequest pendingRequest = removePendingRequest(openAppId);
        if (pendingRequest != null) {
            if (pendingRequest.callback != null) {
                pendingRequest.callback.onResponse(activity, baseResp);
            }
        } else {
            LogUtils.e(LOG_TAG, "repeated callback", new Exception("handleResp"));
            reportRespError(finishedRequestIds.contains(openAppId) ? "open_app_has_remove" : "open_app_not_found", baseResp);
        }
    }

    /**
     * Removal and the finished-id record happen together, so an id that leaves pendingRequests is
     * later recognised as already handled.
     */
    private PendingRequest removePendingRequest(String openAppId) {
        PendingRequest request = pendingRequests.remove(openAppId);
        if(request != null){
            finishedRequestIds.add(openAppId);
        }
        return request;
    }

    /**
     * Delivers resp as bundle extras to the originEntry activity in this app's own package.
     * Returns false for a null response or context, a response failing checkArgs, or a launch that
     * throws.
     */
    public boolean sendResponse(Context context, BaseResp resp, String originEntry) {
        if (resp == null) {
            return false;
        }

        if (context == null) {
            return false;
        }
        if (!resp.checkArgs()) {
            return false;
        }

        Bundle bundle = new Bundle();
        resp.toBundle(bundle);

        String hostPackageName = context.getPackageName();

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(hostPackageName, originEntry));
        intent.putExtras(bundle);
        // CLEAR_TOP together with SINGLE_TOP brings an existing instance of the entry activity
        // forward and hands it the intent instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            context.startActivity(intent);
            LogUtils.i(LOG_TAG, "sendResponse, type=" + resp.getType() + " errorCode=" + resp.errorCode + " errorMsg=" + resp.errorMsg);
            return true;
        } catch (Exception ignore) {
            return false;
        }
    }

    /**
     * State for one launch: the id matched against replies, the caller's original entry, the entry
     * class that replaces it, the request code matched against activity results, and the wrapped
     * callback.
     */
    class PendingRequest {
        public String requestId;
        public String originEntry;
        public String callerClass;
        public int requestCode;
        public Callback callback;
    }
}
