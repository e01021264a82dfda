/*
 * A Dialog that looks and acts like a toast: transparent, not focusable, and letting touches
 * outside it pass to the windows behind. The layout is inflated in the constructor, so setMessage
 * works before the first show(). onCreate then applies the fade animation and, if a message was
 * already set, the translucent text background.
 */
package com.nortator.games.sdk.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.nortator.games.sdk.core.utils.NotchUtil;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * Toast-Dialog
 */
public class ToastDialog extends Dialog {

    protected Context mActivity;
    private TextView message;
    private String mTipText;

    public ToastDialog(Context context) {
        super(context, ResourcesUtil.getStyle(context,"dl_sdk_core_dialog_style_transparent"));
        mActivity = context;
        initView();
    }

    public Context getActivity() {
        return mActivity;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        NotchUtil.setAndroidP(getWindow());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getContext() != null && getWindow() != null) {
            getWindow().setWindowAnimations(ResourcesUtil.getStyle(getContext(),"dl_sdk_core_dialog_alpha_toast_anim"));
        }
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //设置窗口背景为透明,达到覆盖默认样式的效果
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        //设置窗口属性
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Assigning rather than OR-ing replaces any flags the style set on the window, leaving
        // only these two.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE            // 不可聚焦
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;        // 非模态，Dialog以外区域的触摸事件交给后面的窗口

        getWindow().setAttributes(params);
    }

    public void setMessage(String text) {
        // On devices PlatformUtils.isHonor() reports as Honor, texts of length 2, 7 or 17 get one
        // space on each side, so "OK" becomes " OK ".
        if (PlatformUtils.isHonor()&&!TextUtils.isEmpty(text)&&(text.length()==2||text.length()==7||text.length()==17)){
            text=" "+text+" ";
        }
        mTipText = text;
        message.setText(mTipText);
    }

    private void initData() {
        if (!TextUtils.isEmpty(mTipText)) {
            message.setText(mTipText);
            // Alpha 180 of 255, and mutate() keeps the change to this view's background rather
            // than to a drawable shared with other views; it runs only once, in onCreate, and only
            // if text was set by then.
            message.getBackground().mutate().setAlpha(180);
        }
    }

    private void initView() {
        setContentView(View.inflate(mActivity, ResourcesUtil.getLayout(mActivity,"dl_sdk_core_toast_dialog"), null));
        message = findViewById(ResourcesUtil.getId("dl_sdk_core_toast_text"));
    }

}
