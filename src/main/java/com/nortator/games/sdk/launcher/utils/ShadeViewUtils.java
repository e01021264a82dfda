/*
 * Shows a full-screen cover image over an activity and later lets it go, keeping the image view,
 * its bitmap and the activity in instance fields between the two calls. The bitmap comes from
 * PlatformUtils' background bitmap, with the "shade_image" resource as a fallback. Both steps run
 * on the UI thread. removeShadeImageView only works after the runnable posted by
 * showShadeImageView has created the view.
 */
package com.nortator.games.sdk.launcher.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nortator.games.sdk.core.utils.PlatformUtils;

public class ShadeViewUtils {

    //启动顶端遮罩View
    private ImageView shadeImg = null;
    private Bitmap imageBitmap;
    private Activity mActivity;


    /**
     * 展示遮罩图
     */
    public void showShadeImageView(Activity mainActivity) {
        this.mActivity = mainActivity;
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageView imageView = createShadeImageView(mActivity);
                if (imageView == null) {
                    LauncherLog.e("遮罩图片资源为null");
                    return;
                }
                LauncherLog.i("Activity显示遮罩图");
                // Nothing is added when neither bitmap source yields an image; that case is only
                // logged.
                mActivity.addContentView(imageView, new WindowManager.LayoutParams(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN));
            }
        });
    }

    /**
     * 移除遮罩图
     */
    public void removeShadeImageView() {
        // Returns early when showShadeImageView was never called or the view was never created,
        // and logs the failure.
        if (mActivity == null || shadeImg == null) {
            LauncherLog.e("Activity或图片为空,遮罩图移除失败");
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //关闭遮罩图，防止异常
                shadeImg.setImageBitmap(null);
                // The view's bitmap is cleared and the fields are set to null so this object no
                // longer holds the image; a second call then hits the early return.
                shadeImg = null;
                if (imageBitmap != null) {
                    imageBitmap = null;
                }
                LauncherLog.i("Activity遮罩图移除");
            }
        });
    }

    private ImageView createShadeImageView(Activity mainActivity) {
        imageBitmap = PlatformUtils.getBackgroundBitmap();
        if (imageBitmap == null) {
            // Falls back to the bitmap named "shade_image" only when PlatformUtils has no
            // background bitmap.
            imageBitmap = PlatformUtils.readBitMap(mainActivity,"shade_image");
        }
        if (imageBitmap == null) {
            return null;
        }
        shadeImg = new ImageView(mainActivity);
        shadeImg.setImageBitmap(imageBitmap);
        // CENTER_CROP fills the view and trims whichever side overflows, so the image is not
        // stretched.
        shadeImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LauncherLog.i("Activity创建遮罩图");
        return shadeImg;
    }
}
