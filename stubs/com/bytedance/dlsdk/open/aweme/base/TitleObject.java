// Stand-in for the Douyin open SDK's TitleObject (vendor SDK, not served): the title of a post.
package com.bytedance.dlsdk.open.aweme.base;

public class TitleObject {
    public String shortTitle;
    public String title;
}
