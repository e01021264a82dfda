/*
 * Validates a share-to-contacts request and launches another app's activity with it.
 * shareToContacts checks the activity, context, remote package and request arguments in turn,
 * returning false at the first failure. It then records a call point in the context's extra data
 * and copies the request, client key, optional caller entry and extras into one Bundle. Finally it
 * starts the remote component for a result.
 */
package com.bytedance.dlsdk.open.douyin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.dlsdk.open.aweme.commonbase.RequestContext;
import com.bytedance.dlsdk.open.aweme.commonbase.extradata.OpenExtraUtils;
import com.bytedance.dlsdk.open.aweme.helper.OpenEventHelper;
import com.bytedance.dlsdk.open.aweme.utils.LogUtils;

public class ShareToContactImpl {
  private static final String TAG = "ShareToContactImpl";

  /**
   * Set once at construction and written into every outgoing bundle.
   */
  private final String clientKey;

  public ShareToContactImpl(String clientKey) {
    this.clientKey = clientKey;
  }

  public boolean shareToContacts(Activity activity, ShareToContact.Request request, RequestContext requestContext) {
    if (activity == null ) {
      LogUtils.w(TAG, "shareToContacts: activity is null");
      return false;
    }

    if (requestContext == null) {
      LogUtils.w(TAG, "shareToContacts: requestContext is null");
      return false;
    }

    if (TextUtils.isEmpty(requestContext.remotePackageName)) {
      LogUtils.w(TAG, "shareToContacts: remotePackageName is " + requestContext.remotePackageName);
      return false;
    }

    if (request == null) {
      LogUtils.w(TAG, "shareToContacts: request is null");
      return false;
    }

    if (!request.checkArgs()) {
      LogUtils.w(TAG, "shareToContacts: checkArgs fail");
      return false;
    }

    OpenExtraUtils.addCallHostAppPoint(requestContext.getOpenExtraData());

    // Assigned after the call point is added and before toBundle runs, so the request carries the
    // updated extra data.
    request.openExtraData = requestContext.getOpenExtraData();

    Bundle bundle = new Bundle();
    request.toBundle(bundle);
    bundle.putString("_aweme_open_sdk_share_contact_client_key", clientKey);

    // Only filled when the caller left it empty, e.g. package "com.example" and local entry
    // "Entry" give "com.example.Entry".
    if (TextUtils.isEmpty(request.callerLocalEntry)) {
      bundle.putString("_aweme_share_contact_caller_local_entry", activity.getPackageName() + "." + requestContext.getLocalEntry());
    }

    Bundle extSparseArray = request.extras;
    if (extSparseArray != null) {
      bundle.putBundle("_aweme_share_contact_params_extra", extSparseArray);
    }

    Intent intent = new Intent();
    intent.setComponent(new ComponentName(requestContext.remotePackageName, requestContext.remoteRequestEntry));

    intent.putExtras(bundle);
    // FLAG_ACTIVITY_CLEAR_TASK
    intent.addFlags(32768);

    try {
      // A launch failure such as ActivityNotFoundException is caught and yields false, and the
      // event is reported only after a successful start.
      activity.startActivityForResult(intent, 101);
      OpenEventHelper.mobSdkCallHostPacakge(requestContext.remotePackageName, "im");
      return true;
    } catch (Exception e) {
      LogUtils.e(TAG, "shareToContacts: fail to startActivityForResult", e);
      return false;
    }
  }
}
