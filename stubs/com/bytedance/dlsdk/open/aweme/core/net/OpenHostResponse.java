// Stand-in for the Douyin open SDK's OpenHostResponse (vendor SDK, not served): the answer of the
// SDK's network service; code -1 with the throwable when the request failed.
package com.bytedance.dlsdk.open.aweme.core.net;

public class OpenHostResponse {
    public final int code;
    public final String message;
    public final String url;
    public final OpenNetHeaders headers;
    public final OpenResponseBody body;
    public final Throwable throwable;

    public OpenHostResponse(int code, String message, String url, OpenNetHeaders headers, OpenResponseBody body, Throwable throwable) {
        this.code = code;
        this.message = message;
        this.url = url;
        this.headers = headers;
        this.body = body;
        this.throwable = throwable;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
