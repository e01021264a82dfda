// Stand-in for the Douyin open SDK's OpenHostRequest (vendor SDK, not served): a request for the
// SDK's network service. Timeouts are in milliseconds.
package com.bytedance.dlsdk.open.aweme.core.net;

public class OpenHostRequest {
    private final String url;
    private final String method;
    private final OpenNetHeaders headers;
    private final OpenRequestBody requestBody;
    private final long connectTimeOut = 15000;
    private final long readTimeOut = 15000;
    private final long writeTimeOut = 15000;

    private OpenHostRequest(Builder builder) {
        url = builder.url;
        method = builder.method;
        headers = builder.headers.build();
        requestBody = builder.requestBody;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public OpenNetHeaders getHeaders() {
        return headers;
    }

    public OpenRequestBody getRequestBody() {
        return requestBody;
    }

    public long getConnectTimeOut() {
        return connectTimeOut;
    }

    public long getReadTimeOut() {
        return readTimeOut;
    }

    public long getWriteTimeOut() {
        return writeTimeOut;
    }

    public static class Builder {
        private final String url;
        private String method = "GET";
        private final OpenNetHeaders.Builder headers = new OpenNetHeaders.Builder();
        private OpenRequestBody requestBody;

        public Builder(String url) {
            this.url = url;
        }

        public Builder post(OpenRequestBody body) {
            method = "POST";
            requestBody = body;
            return this;
        }

        public OpenHostRequest build() {
            return new OpenHostRequest(this);
        }
    }
}
