/*
 * Declares the entry points that send requests to a target app and that route an incoming intent
 * back to an event handler. Each method returns a boolean, and every send method pairs its request
 * with an InvokeStrategy.
 */
package com.bytedance.dlsdk.open.tt;

import android.content.Intent;

import com.bytedance.dlsdk.open.aweme.CommonConstants;
import com.bytedance.dlsdk.open.aweme.authorize.model.Authorization;
import com.bytedance.dlsdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.dlsdk.open.aweme.commonability.CommonAbility;
import com.bytedance.dlsdk.open.aweme.share.Share;
import com.bytedance.dlsdk.open.douyin.ShareToContact;
import com.bytedance.dlsdk.open.douyin.model.OpenRecord;

/**
 * Request 分发接口
 */
public interface ApiRequestDispatcher {

    /**
     * Takes a client key and an integer code in place of a request object, with the same strategy
     * parameter as the other send methods.
     */
    boolean invokeByCode(int clientKey, int code, CommonConstants.InvokeStrategy strategy);


    /**
     * Unlike the other methods, this takes no strategy, only the intent and the handler that
     * receives the result.
     */
    boolean handleIntent(Intent intent, IApiEventHandler handler);

    boolean startAuthorization(Authorization.Request request, CommonConstants.InvokeStrategy strategy);

    boolean startShare(Share.Request request, CommonConstants.InvokeStrategy strategy);

    boolean startOpenRecord(OpenRecord.Request request,
                            CommonConstants.InvokeStrategy strategy);

    boolean startShareToContact(ShareToContact.Request request, CommonConstants.InvokeStrategy strategy);

    boolean startCommonAbility(CommonAbility.Request request, CommonConstants.InvokeStrategy strategy);

}
