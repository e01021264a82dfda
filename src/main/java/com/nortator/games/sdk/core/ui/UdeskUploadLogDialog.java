/*
 * A two-button prompt dialog built fluently. The setters store text, gravity, listeners and
 * dismiss flags, and onCreate copies them into the inflated views the first time the dialog is
 * shown. show() then sizes the window by device class and orientation. onClick runs the matching
 * listener before optionally dismissing. Because initView and initData run only in onCreate,
 * setters called after the first show() do not reach the views.
 */
package com.nortator.games.sdk.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.nortator.games.sdk.core.Constants;
import com.nortator.games.sdk.core.autosize.AutoSizeCompat;
import com.nortator.games.sdk.core.base.BaseDialog;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * Udesk上传日志选择提示框
 */
public class UdeskUploadLogDialog extends BaseDialog {

    private String tipText;
    private String leftText;
    private String rightText;
    private TextView message;
    private Button left, right;
    private CustomDialog.onLeftClickListener leftClick;
    private CustomDialog.onRightClickListener rightClick;
    /**
     * No method here changes leftClickDismiss, so the left button always dismisses;
     * rightClickDismiss is set only by setRightClickListener.
     */
    private boolean leftClickDismiss = true;
    private boolean rightClickDismiss = true;
    /**
     * Defaults to left-aligned and vertically centred; applied in initView, so setMessage(text,
     * gravity) must be called before the first show().
     */
    private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

    public UdeskUploadLogDialog(Activity activity) {
        super(activity);
        AutoSizeCompat.autoConvertDensityBaseOnWidth(activity.getResources(), Constants.DESIGN_HEIGHT);
    }

    @Override
    public void show() {
        super.show();
        // Sizes are set after super.show(), by which point onCreate has run. Large or xlarge
        // screens get 380x270 dp. Others get 352x285 dp when the config reports vertical and
        // 282x226 dp otherwise, each converted to pixels for the current density.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp != null) {
                if (isPad(getContext())) {
                    lp.width = PlatformUtils.dip2px(getContext(), 380);
                    lp.height = PlatformUtils.dip2px(getContext(), 270);
                } else {
                    lp.width = PlatformUtils.dip2px(getContext(), PlatformSdk.config().isVertical() ? 352 : 282);
                    lp.height = PlatformUtils.dip2px(getContext(), PlatformSdk.config().isVertical() ? 285 : 226);
                }
                lp.gravity = Gravity.CENTER;
                window.setAttributes(lp);
            }
        }
    }

    public static boolean isPad(Context context) {
        // Masks out the size bits of screenLayout; LARGE and XLARGE pass, SMALL and NORMAL do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        // Empty values keep whatever text the layout already has.
        if (!TextUtils.isEmpty(tipText)) {
            message.setText(tipText);
        }
        if (!TextUtils.isEmpty(leftText)) {
            left.setText(leftText);
        }
        if (!TextUtils.isEmpty(rightText)) {
            right.setText(rightText);
        }
    }

    private void initView() {
        setContentView(View.inflate(mActivity, ResourcesUtil.getLayout(mActivity,"dl_sdk_core_udesk_upload_log_dialog"), null));
        message = findViewById(ResourcesUtil.getId("dl_sdk_core_custom_dialog_message"));
        message.setGravity(gravity);
        left = findViewById(ResourcesUtil.getId("dl_sdk_core_custom_dialog_left"));
        right = findViewById(ResourcesUtil.getId("dl_sdk_core_custom_dialog_right"));
        // Both buttons route to this dialog's onClick, which tells them apart by resource id.
        left.setOnClickListener(customClick);
        right.setOnClickListener(customClick);
    }

    @Override
    protected String getTitle() {
        return "提示";
    }

    public UdeskUploadLogDialog setMessage(String text) {
        tipText = text;
        return this;
    }

    public UdeskUploadLogDialog setMessage(String text, int gravity) {
        tipText = text;
        this.gravity = gravity;
        return this;
    }

    //左键点击监听
    public UdeskUploadLogDialog setLeftClickListener(CustomDialog.onLeftClickListener click) {
        leftClick = click;
        return this;
    }

    public UdeskUploadLogDialog setLeftClickListener(String text, CustomDialog.onLeftClickListener click) {
        leftText = text;
        leftClick = click;
        return this;
    }

    //右键点击监听
    public UdeskUploadLogDialog setRightClickListener(String text, CustomDialog.onRightClickListener click, boolean clickDismiss) {
        rightText = text;
        rightClick = click;
        rightClickDismiss = clickDismiss;
        return this;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ids are resolved by name on each click and compared with the clicked view's id. The
        // listener runs before any dismiss, and a null listener still allows the dismiss.
        if (v.getId() == ResourcesUtil.getId("dl_sdk_core_custom_dialog_left")) {
            if (leftClick != null) leftClick.onClick();
            if (leftClickDismiss) dismiss();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_core_custom_dialog_right")) {
            if (rightClick != null) rightClick.onClick();
            if (rightClickDismiss) dismiss();
        }
    }
}
