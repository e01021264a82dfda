// Stand-in for the Douyin open SDK's PicassoOpenImageServiceImpl (vendor SDK, not served): the
// SDK's image service, loading through Glide (served) in place of Picasso.
package com.bytedance.dlsdk.open.aweme.adapter.image.picasso;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bytedance.dlsdk.open.aweme.core.OpenImageService;
import com.bytedance.dlsdk.open.aweme.core.image.LoadImageOptions;

public class PicassoOpenImageServiceImpl implements OpenImageService {

    @Override
    public void loadImage(Context context, final LoadImageOptions options) {
        if (options == null || options.targetView == null) {
            return;
        }
        Glide.with(context).load(options.url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (options.callback != null) {
                    options.callback.onFail(e);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (options.callback != null) {
                    options.callback.onSuccess();
                }
                return false;
            }
        }).into(options.targetView);
    }
}
