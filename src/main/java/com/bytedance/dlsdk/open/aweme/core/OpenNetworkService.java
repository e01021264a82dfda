/*
 * Creates a host-side network call from an OpenHostRequest; the caller then executes or cancels
 * the returned IOpenHostNetCall.
 */
package com.bytedance.dlsdk.open.aweme.core;

import com.bytedance.dlsdk.open.aweme.core.net.IOpenHostNetCall;
import com.bytedance.dlsdk.open.aweme.core.net.OpenHostRequest;

/**
 * 业务服务端网络请求基座
 */
public interface OpenNetworkService extends IOpenService {

    IOpenHostNetCall newCall(OpenHostRequest request);
}
