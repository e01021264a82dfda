// Stand-in for the Douyin open SDK's ShareParam (vendor SDK, not served): title and music of a post.
package com.bytedance.dlsdk.open.aweme.base;

public class ShareParam {
    public TitleObject titleObject;
    public MusicParamObject musicParamObject;
}
