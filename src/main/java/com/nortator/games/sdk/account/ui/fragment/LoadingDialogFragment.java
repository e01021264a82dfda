/*
 * Shows a blocking loading spinner with an optional tip line. onViewCreated takes the animation
 * drawable set as the image's background and starts it, and swallows back presses so the user
 * cannot leave. setTipText only stores the text, onResume copies it into the view, and onCancel
 * stops the animation.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class LoadingDialogFragment extends BaseDialogFragment {

    private ImageView loadingImg;
    private TextView tipTextView;
    private AnimationDrawable mAnim;
    private String tipText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_core_anim"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        loadingImg = view.findViewById(ResourcesUtil.getId("dl_sdk_core_anim_img"));
        tipTextView = view.findViewById(ResourcesUtil.getId("dl_sdk_core_anim_text"));
        loadingImg.setBackgroundResource(ResourcesUtil.getDrawable("dl_sdk_core_anim"));
        // The cast assumes the drawable resource is an animation list; the null check below only
        // guards a missing background.
        mAnim = (AnimationDrawable) loadingImg.getBackground();
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returns true only for the key-down back event, consuming it so back cannot close
                // the loader.
                return event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        if (mAnim != null) {
            mAnim.start();
        }
    }

    /**
     * Can be called before the view exists, because the text is applied later in onResume; a call
     * made after resume shows nothing until the next resume.
     */
    public void setTipText(String text) {
        this.tipText = text;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(tipText) && tipTextView != null) {
            tipTextView.setText(tipText);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mAnim != null && mAnim.isRunning()) {
            mAnim.stop();
        }
    }

    @Override
    protected String getTitle() {
        return "";
    }
}
