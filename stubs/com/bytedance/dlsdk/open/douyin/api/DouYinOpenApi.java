// Stand-in for the Douyin open SDK's DouYinOpenApi (vendor SDK, not served): finds the installed
// Douyin app, hands it a share request as an intent, and reads Douyin's answer from the intent
// that Douyin sends back to <package>.douyinapi.DouYinEntryActivity, through the present data
// handlers. Where no Douyin app is installed (as under Robolectric), isAppInstalled() is false
// and nothing is sent.
package com.bytedance.dlsdk.open.douyin.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bytedance.dlsdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.dlsdk.open.aweme.common.handler.IDataHandler;
import com.bytedance.dlsdk.open.aweme.common.model.BaseReq;
import com.bytedance.dlsdk.open.aweme.common.model.BaseResp;
import com.bytedance.dlsdk.open.aweme.commonability.CommonAbilityDataHandler;
import com.bytedance.dlsdk.open.aweme.commonbase.extradata.OpenExtraUtils;
import com.bytedance.dlsdk.open.aweme.share.Share;
import com.bytedance.dlsdk.open.douyin.ShareToContact;
import com.bytedance.dlsdk.open.tt.OpenRecordDataHandler;
import com.bytedance.dlsdk.open.tt.ShareToContactDataHandler;

public class DouYinOpenApi {

    private static final String[] DOUYIN_PACKAGES = {"com.ss.android.ugc.aweme", "com.ss.android.ugc.aweme.lite"};
    public static final String KEY_CLIENT_KEY = "_dlsdk_params_client_key";
    private static final String LOCAL_ENTRY = "douyinapi.DouYinEntryActivity";

    private static final IDataHandler[] DATA_HANDLERS = {
            new ShareToContactDataHandler(), new OpenRecordDataHandler(), new CommonAbilityDataHandler()};

    private final Activity activity;
    private final String clientKey;

    public DouYinOpenApi(Activity activity, String clientKey) {
        this.activity = activity;
        this.clientKey = clientKey;
    }

    private String installedPackage() {
        for (String packageName : DOUYIN_PACKAGES) {
            try {
                activity.getPackageManager().getPackageInfo(packageName, 0);
                return packageName;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return null;
    }

    public boolean isAppInstalled() {
        return installedPackage() != null;
    }

    public boolean isAppSupportShareToContacts() {
        return isAppInstalled();
    }

    public boolean isAppSupportShareToPublish() {
        return isAppInstalled();
    }

    /**
     * The platform and api arguments are ignored, so this check, like isAppSupportShareToContacts
     * and isAppSupportShareToPublish, only asks whether a Douyin package is installed; the SDK's
     * own checks also depend on the installed Douyin version.
     */
    public boolean isSupportApi(int platform, int api) {
        return isAppInstalled();
    }

    public boolean share(Share.Request request) {
        return send(request, new Bundle());
    }

    public boolean shareToContacts(ShareToContact.Request request) {
        return send(request, new Bundle());
    }

    private boolean send(BaseReq request, Bundle bundle) {
        String packageName = installedPackage();
        Intent intent = packageName == null ? null : activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        if (request.callerLocalEntry == null) {
            request.callerLocalEntry = activity.getPackageName() + "." + LOCAL_ENTRY;
        }
        request.toBundle(bundle);
        bundle.putString(KEY_CLIENT_KEY, clientKey);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        return true;
    }

    /**
     * Reads Douyin's answer and gives it to the handler; an intent without one goes to
     * onErrorIntent.
     */
    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        Bundle bundle = intent == null ? null : intent.getExtras();
        int type = bundle == null ? 0 : bundle.getInt(BaseResp.KEY_TYPE);
        if (type == Share.TYPE_RESPONSE) {
            Share.Response resp = new Share.Response(bundle);
            OpenExtraUtils.handleOpenExtraData(resp);
            handler.onResp(resp);
            return true;
        }
        for (IDataHandler dataHandler : DATA_HANDLERS) {
            if (dataHandler.handle(type, bundle, handler)) {
                return true;
            }
        }
        handler.onErrorIntent(intent);
        return false;
    }
}
