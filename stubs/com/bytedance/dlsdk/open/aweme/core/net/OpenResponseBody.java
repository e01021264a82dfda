// Stand-in for the Douyin open SDK's OpenResponseBody (vendor SDK, not served): the body of a
// response of the SDK's network service; its reader closes the stream.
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

    public String getContentType() {
        return contentType;
    }

    public long getLength() {
        return length;
    }

    public InputStream getStream() {
        return stream;
    }
}
