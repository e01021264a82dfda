/*
 * Starts the host app for authorization by one of two launches: a fragment-managed launch through
 * OpenAppManager, or a plain startActivityForResult on the caller's activity. On the fragment
 * path, the host's reply or a made-up cancel response is forwarded with sendResponse to the
 * caller's local entry activity and reported as an auth result event. Both paths end by logging
 * the auth call with the chosen mode.
 */
package com.bytedance.dlsdk.open.douyin.impl.openapp.startapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.dlsdk.open.aweme.authorize.model.Authorization;
import com.bytedance.dlsdk.open.aweme.common.model.BaseResp;
import com.bytedance.dlsdk.open.aweme.commonbase.OpenEvent;
import com.bytedance.dlsdk.open.aweme.core.service.OpenDouYinAppService;
import com.bytedance.dlsdk.open.aweme.helper.OpenEventHelper;
import com.bytedance.dlsdk.open.aweme.utils.AppUtil;
import com.bytedance.dlsdk.open.aweme.utils.LogUtils;
import com.bytedance.dlsdk.open.tt.StartAppSettings;

public class OpenDouYinAppServiceImpl implements OpenDouYinAppService {

    private void reportAuthResult(Authorization.Request request, Authorization.Response response, String packageName) {
        new OpenEvent.Builder("dysdk_auth_sdk_result")
                .kv("client_key", request.clientKey)
                .kv("error_code", response.errorCode)
                .kv("error_msg", response.errorMsg)
                .kv("host", OpenEventHelper.getHostByPackage(packageName))
                .build()
                .flush();
    }

    /**
     * The fragment path needs the StartAppSettings startWithFragmentMode flag set to 1 and a
     * positive AppUtil.isAppSupportAPI check on the target component with 11 passed; otherwise the
     * plain launch is used.
     */
    private boolean shouldStartWithFragment(Activity activity, Intent intent) {
        if (StartAppSettings.getInstance().startWithFragmentMode == 1){
            return AppUtil.isAppSupportAPI(
                    activity,
                    intent.getComponent().getPackageName(),
                    intent.getComponent().getClassName(),
                    11);
        }
        return false;
    }

    @Override
    public void authWithStartApp(Activity activity, Intent intent) {
        boolean shouldStartWithFragment = shouldStartWithFragment(activity, intent);
        Authorization.Request request = new Authorization.Request();
        // The request is rebuilt from the intent extras so its caller entry, state and extras are
        // available to the callbacks below.
        request.fromBundle(intent.getExtras());
        final String packageName = intent.getComponent().getPackageName();
        if (shouldStartWithFragment) {
            LogUtils.d("OpenDouYinAppServiceImpl", "startDouYinAppWithFragment");
            OpenAppManager.getInstance().startOpenApp(activity, intent, new OpenAppManager.Callback() {
                @Override
                public void onResponse(Context context, BaseResp resp) {
                    OpenAppManager.getInstance().sendResponse(context, resp, request.callerLocalEntry);
                    if (resp instanceof Authorization.Response) {
                        reportAuthResult(request, (Authorization.Response) resp, packageName);
                    }
                }

                @Override
                public void onCancel(Context context) {
                    // A cancel becomes an Authorization.Response with error code -2 and message
                    // "cancel". It carries the request's state and open extra data, and takes the
                    // request's callback extras only when the new response has none, so the caller
                    // can match it like a normal reply.
                    Authorization.Response response = new Authorization.Response();
                    response.errorCode = -2;
                    response.errorMsg = "cancel";
                    response.state = request.state;
                    if (response.callbackExtras.isEmpty()) {
                        response.callbackExtras = request.callbackExtras;
                    }
                    response.openExtraData = request.openExtraData;
                    response.extras = new Bundle();
                    response.extras.putString("aweme_auth_host_app", OpenEventHelper.getHostByPackage(packageName));
                    OpenAppManager.getInstance().sendResponse(context, response, request.callerLocalEntry);
                    reportAuthResult(request, response, packageName);
                }
            });

        } else {
            LogUtils.d("OpenDouYinAppServiceImpl", "startActivityForResult");
            // The plain launch uses the fixed request code 100, so the result goes to the caller
            // activity's own onActivityResult and not to OpenAppManager.
            activity.startActivityForResult(intent, 100);
        }
        OpenEventHelper.mobApiAuth(request, OpenEventHelper.getHostByPackage(packageName), shouldStartWithFragment);
    }
}
