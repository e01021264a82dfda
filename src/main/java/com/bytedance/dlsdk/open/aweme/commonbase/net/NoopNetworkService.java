/*
 * Fallback network service whose calls never reach the network. Each execute returns a response
 * with code -1, a message asking for an OpenNetworkService implementation, the request URL, empty
 * headers, no body and an attached exception. Callers therefore get a failed response, not a
 * thrown error. cancel has nothing to stop.
 */
package com.bytedance.dlsdk.open.aweme.commonbase.net;

import com.bytedance.dlsdk.open.aweme.core.OpenNetworkService;
import com.bytedance.dlsdk.open.aweme.core.net.IOpenHostNetCall;
import com.bytedance.dlsdk.open.aweme.core.net.OpenHostRequest;
import com.bytedance.dlsdk.open.aweme.core.net.OpenHostResponse;
import com.bytedance.dlsdk.open.aweme.core.net.OpenNetHeaders;

/**
 * 空实现
 */
public class NoopNetworkService implements OpenNetworkService {

    @Override
    public IOpenHostNetCall newCall(OpenHostRequest request) {
        return new NoopNetCall(request);
    }

    private class NoopNetCall implements IOpenHostNetCall {

        /**
         * The request is kept so that execute can echo its URL and getRequest can return it.
         */
        private OpenHostRequest request;

        private NoopNetCall(OpenHostRequest request) {
            this.request = request;
        }

        @Override
        public OpenHostResponse execute() {
            return new OpenHostResponse(-1, "please implement OpenNetworkService", request.getUrl(), OpenNetHeaders.empty, null, new Exception("please implement OpenNetworkService"));
        }

        @Override
        public void cancel() {
            // Noop
        }

        @Override
        public OpenHostRequest getRequest() {
            return request;
        }
    }
}
