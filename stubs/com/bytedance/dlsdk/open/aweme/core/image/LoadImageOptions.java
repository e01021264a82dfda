// Stand-in for the Douyin open SDK's LoadImageOptions (vendor SDK, not served): which image to
// load into which view, for the SDK's image service.
package com.bytedance.dlsdk.open.aweme.core.image;

import android.widget.ImageView;

public class LoadImageOptions {
    public String url;
    public ImageView targetView;
    public BitmapLoadCallback callback;
}
