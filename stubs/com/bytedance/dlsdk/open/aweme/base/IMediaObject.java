// Stand-in for the Douyin open SDK's media object type (vendor SDK, not served): an image or
// video list that writes itself to a request's extras.
package com.bytedance.dlsdk.open.aweme.base;

import android.os.Bundle;

public interface IMediaObject {
    void serialize(Bundle bundle);
}
