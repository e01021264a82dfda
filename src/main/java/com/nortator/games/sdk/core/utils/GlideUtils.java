/*
 * Static wrappers over Glide that load an image by URL or resource id into an ImageView,
 * optionally with placeholders, full disk caching and center or circle crop. Another overload
 * decodes a URL to a Bitmap and reports its size through OnImageSizeListener. Two further methods
 * clear Glide's disk or memory cache.
 */
package com.nortator.games.sdk.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class GlideUtils {
    public static void loadImageView(Context mContext, String url, ImageView mImageView) {
        Glide.with(mContext)
                .load(url)
                .into(mImageView);
    }

    public static void loadImageView(Context mContext, int resId, ImageView mImageView) {
        Glide.with(mContext)
                .load(resId)
                .into(mImageView);
    }

    /**
     * The request options are applied to this load only and do not change the defaults of
     * this Glide RequestManager for later loads.
     */
    public static void loadImageView(Context mContext, String url, int resId, ImageView mImageView) {
        // The same resource is shown while loading, on error and when the URL is null;
        // DiskCacheStrategy.ALL caches both the source data and the transformed result.
        RequestOptions options = new RequestOptions()
                .placeholder(resId)
                .error(resId)
                .fallback(resId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop();
        Glide.with(mContext)
                .load(url)
                .apply(options)
                .into(mImageView);
    }

    /**
     * The listener is called once the bitmap is decoded; on a failed load it is never called,
     * because onLoadFailed is not overridden.
     */
    public static void loadImageView(Context mContext, String url, final OnImageSizeListener listener) {
        Glide.with(mContext)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // 获取图片的宽高
                        int width = resource.getWidth();
                        int height = resource.getHeight();
                        listener.onImageSize(resource, width , height);
                    }
                });
    }

    public static void loadCircleCropImage(Context mContext, String url, ImageView mImageView) {
        // The account logo mipmap is looked up by name for each of the three states.
        RequestOptions options = new RequestOptions()
                .placeholder(ResourcesUtil.getMipmap("dl_sdk_acc_logo"))
                .error(ResourcesUtil.getMipmap("dl_sdk_acc_logo"))
                .fallback(ResourcesUtil.getMipmap("dl_sdk_acc_logo"))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .circleCrop();
        Glide.with(mContext)
                .load(url)
                .apply(options)
                .into(mImageView);
    }

    // 清除磁盘缓存
    public static void clearDiskCache(Context mContext) {
        // Glide requires this call to be made off the main thread.
        Glide.get(mContext).clearDiskCache();
    }

    // 清除内存缓存
    public static void clearMemory(Context mContext) {
        // Glide requires this call to be made on the main thread.
        Glide.get(mContext).clearMemory();
    }

    public interface OnImageSizeListener {
        void onImageSize(Bitmap bitmap, int width, int height);
    }
}
