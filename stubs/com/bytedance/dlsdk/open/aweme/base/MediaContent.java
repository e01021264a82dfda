// Stand-in for the Douyin open SDK's MediaContent (vendor SDK, not served): the media of a share.
package com.bytedance.dlsdk.open.aweme.base;

public class MediaContent {
    public IMediaObject mMediaObject;
}
