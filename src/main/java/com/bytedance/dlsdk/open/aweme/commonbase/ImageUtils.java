/*
 * Forwards image loading to the OpenImageService registered with OpenServiceManager; when none is
 * registered, the call does nothing.
 */
package com.bytedance.dlsdk.open.aweme.commonbase;

import android.content.Context;

import com.bytedance.dlsdk.open.aweme.core.OpenImageService;
import com.bytedance.dlsdk.open.aweme.core.OpenServiceManager;
import com.bytedance.dlsdk.open.aweme.core.image.LoadImageOptions;

public class ImageUtils {
    public static void loadImage(Context context, LoadImageOptions loadImageOptions) {
        OpenImageService imageService = OpenServiceManager.getInst().getService(OpenImageService.class);
        // There is no fallback loader, so a missing service drops the request without any error.
        if (imageService == null) {
            return;
        }
        imageService.loadImage(context, loadImageOptions);
    }
}
