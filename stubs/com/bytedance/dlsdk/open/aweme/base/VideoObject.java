// Stand-in for the Douyin open SDK's VideoObject (vendor SDK, not served): videos to share, as
// content URIs.
package com.bytedance.dlsdk.open.aweme.base;

import android.os.Bundle;

import java.util.ArrayList;

public class VideoObject implements IMediaObject {

    public ArrayList<String> mVideoPaths;

    @Override
    public void serialize(Bundle bundle) {
        bundle.putStringArrayList("_dlsdk_params_video_paths", mVideoPaths);
    }
}
