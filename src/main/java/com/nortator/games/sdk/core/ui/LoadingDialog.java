/*
 * A loading dialog whose frame animation starts on show and stops on dismiss, with optional
 * message text. setTitle stores the text and writes it to the view once the view exists. initView,
 * run from onCreate, loads the layout, applies any stored text and takes the AnimationDrawable
 * from the image background.
 */
package com.nortator.games.sdk.core.ui;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.games.sdk.core.base.BaseDialog;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 自定義加載彈窗
 */
public class LoadingDialog extends BaseDialog {

    private ImageView loadingImg;
    private TextView message;
    //动画
    private AnimationDrawable mAnim;
    private CharSequence mTitle;

    public LoadingDialog(Activity ctx) {
        super(ctx);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

    }

    @Override
    public void show() {
        super.show();
        // On the first call, super.show() runs onCreate, so initView has already assigned mAnim by
        // this point.
        if (mAnim != null) {
            mAnim.start();
        }
    }

    @Override
    public void dismiss() {
        // The animation stops before the window goes away; a dialog never shown has a null mAnim
        // and skips this.
        if (mAnim != null && mAnim.isRunning()) {
            mAnim.stop();
        }
        super.dismiss();
    }

    @Override
    public void setTitle(CharSequence title) {
        // Ignores empty text; a title set before onCreate is kept and shown by initView.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        mTitle = title;
        if (message != null) {
            message.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the string resource and passes it through the same empty check.
        setTitle(getContext().getString(titleId));
    }

    private void initView() {
        setContentView(ResourcesUtil.getLayout(mActivity, "dl_sdk_core_anim"));
        loadingImg = (ImageView) findViewById(ResourcesUtil.getId("dl_sdk_core_anim_img"));
        message = (TextView) findViewById(ResourcesUtil.getId("dl_sdk_core_anim_text"));
        if (mTitle != null) {
            message.setText(mTitle);
        }
        loadingImg.setBackgroundResource(ResourcesUtil.getDrawable("dl_sdk_core_anim"));
        // The cast expects the named drawable to be an animation list; its frames play once show()
        // calls start().
        mAnim = (AnimationDrawable) loadingImg.getBackground();
    }

    @Override
    protected String getTitle() {
        return super.getTitle();
    }
}
