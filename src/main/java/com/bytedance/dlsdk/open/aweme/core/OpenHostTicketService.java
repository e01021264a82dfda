/*
 * Asks the host's business server for an access code or a client code, delivering the string
 * through an OpenCallback.
 */
package com.bytedance.dlsdk.open.aweme.core;

/**
 * host层对接业务服务端，获取accesscode、refreshtoken等ticket
 */
public interface OpenHostTicketService extends IOpenService {

    void requestAccessCode(String appKey, String authCode, OpenCallback<String> callback);

    void requestClientCode(String scope, OpenCallback<String> callback);
}
