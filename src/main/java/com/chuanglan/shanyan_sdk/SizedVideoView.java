package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.VideoView;

public class SizedVideoView extends VideoView {

    /**
     * 这个构造方法是用于在代码中直接创建时调用
     **/
    public SizedVideoView(Context context) {
        super(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 按父控件给定的尺寸填满，不保持视频原始宽高比
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // VideoView still measures first, and its result is then replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With a default of 0, an EXACTLY or AT_MOST spec yields its own size, while UNSPECIFIED
        // yields 0.
        final int width = getDefaultSize(0, widthMeasureSpec);
        final int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /************************* 设置准备播放视频的监听 *************************/
    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        super.setOnPreparedListener(l);
    }
}
