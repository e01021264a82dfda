// Stand-in for the Douyin open SDK's OpenRequestBody (vendor SDK, not served): the body of a
// request of the SDK's network service.
package com.bytedance.dlsdk.open.aweme.core.net;

import java.io.IOException;
import java.io.OutputStream;

public interface OpenRequestBody {
    String contentType();

    /** -1 when the length is not known. */
    long length();

    void writeTo(OutputStream outputStream) throws IOException;
}
