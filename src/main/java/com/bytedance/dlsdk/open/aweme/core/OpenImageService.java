/*
 * Image loading is delegated to the host, which receives a context plus LoadImageOptions for the
 * request.
 */
package com.bytedance.dlsdk.open.aweme.core;

import android.content.Context;

import com.bytedance.dlsdk.open.aweme.core.image.LoadImageOptions;

/**
 * 动态图片控件能力在host层通过能力注册返回
 */
public interface OpenImageService extends IOpenService {
    void loadImage(Context context, LoadImageOptions loadImageOptions);
}
