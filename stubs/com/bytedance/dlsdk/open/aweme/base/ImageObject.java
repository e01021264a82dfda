// Stand-in for the Douyin open SDK's ImageObject (vendor SDK, not served): images to share, as
// content URIs.
package com.bytedance.dlsdk.open.aweme.base;

import android.os.Bundle;

import java.util.ArrayList;

public class ImageObject implements IMediaObject {

    public ArrayList<String> mImagePaths;

    @Override
    public void serialize(Bundle bundle) {
        bundle.putStringArrayList("_dlsdk_params_image_paths", mImagePaths);
    }
}
