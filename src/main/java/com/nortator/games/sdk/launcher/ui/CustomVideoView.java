/*
 * Lets a VideoView size itself from a scale factor and an orientation flag set by the caller, and
 * keeps the size the parent gives until a positive scale is set.
 */
package com.nortator.games.sdk.launcher.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.nortator.games.sdk.launcher.utils.LauncherLog;

public class CustomVideoView extends VideoView {

    //横屏时缩放比例大于该值则按高度等比缩放，否则按视频原始宽高乘以缩放比例
    public static final float FOLD_SCALE = 1.4f;

    private boolean mIsVertical = true;

    //视频原始宽高
    private float oldVideoWidth, oldVideoHeight;

    //缩放比例
    private float mScale;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //设置视频原始宽高及缩放比例，未设置时不做缩放
    public void setScale(float videoWidth, float videoHeight, float scale) {
        oldVideoWidth = videoWidth;
        oldVideoHeight = videoHeight;
        mScale = scale;
    }

    /**
     * 是否为竖版
     */
    public void setIsVertical(boolean isVertical) {
        this.mIsVertical = isVertical;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        LauncherLog.d("视频适配,缩放比例= "+mScale+" ,width= "+width+" ,height= "+height);
        // The !(mScale > 0) test also rejects NaN. getDefaultSize returns 0 for an unspecified
        // measure spec, which also falls into this branch.
        if (width <= 0 || height <= 0 || !(mScale > 0)) {
            setMeasuredDimension(width, height);
        } else {
            //根据宽度求得等比高，根据高度求得等比宽
            if (mIsVertical) {
                //竖屏，用宽度等比缩放
                height = (int) (width / mScale);
            } else {
                //横屏，缩放比例大于1.4时用高度等比缩放，否则用视频原始宽高乘以缩放比例进行缩放
                if (mScale > FOLD_SCALE) {
                    // Example: a height of 1080 with scale 2.0 gives width 2160. In the vertical
                    // branch, a width of 1080 with scale 1.5 gives height 720.
                    width = (int) (height * mScale);
                } else {
                    // Here the parent's size is ignored: a 1280x720 video at scale 1.2 measures
                    // 1536x864.
                    width = (int) (oldVideoWidth * mScale);
                    height = (int) (oldVideoHeight * mScale);
                }
            }
            setMeasuredDimension(width, height);
        }
    }
}
