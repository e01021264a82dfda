// Stand-in for the Douyin open SDK's OpenResponseBody (vendor SDK, not served): the body of a
// response of the SDK's network service. Its only reader, the event tracker's PackSendWorker, is
// left out of the build (README), so nothing reads it here.
package com.bytedance.dlsdk.open.aweme.core.net;

import java.io.InputStream;

public class OpenResponseBody {
    private final String contentType;
    private final long length;
    private final InputStream stream;

    public OpenResponseBody(String contentType, long length, InputStream stream) {
        this.contentType = contentType;
        this.length = length;
        this.stream = stream;
    }
}
