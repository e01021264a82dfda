// Stand-in for the Douyin open SDK's OpenNetworkOkHttpServiceImpl (vendor SDK, not served): the
// SDK's network service, handing each request to the present OkHttp adapter (OpenOkHttpNetCall).
package com.bytedance.dlsdk.open.aweme.adapter.okhttp;

import com.bytedance.dlsdk.open.aweme.core.OpenNetworkService;
import com.bytedance.dlsdk.open.aweme.core.net.IOpenHostNetCall;
import com.bytedance.dlsdk.open.aweme.core.net.OpenHostRequest;

import okhttp3.OkHttpClient;

public class OpenNetworkOkHttpServiceImpl implements OpenNetworkService {

    private final OkHttpClient client = new OkHttpClient();

    @Override
    public IOpenHostNetCall newCall(OpenHostRequest request) {
        return new OpenOkHttpNetCall(client, request);
    }
}
