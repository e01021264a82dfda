/*
 * Shows a prompt dialog with a fixed title, a message, up to two buttons and an optional close
 * icon, built through the nested Builder. onCreate picks a layout from the host activity's
 * requested orientation and fills the views. It then wires the three controls to BaseDialog's
 * customClick, so every tap lands in onClick. onClick drops taps that come within 500 ms of the
 * last accepted one, dismisses the dialog, and then tells the listener which button was pressed.
 * Builder.build returns null for a missing or finishing activity, so callers check the result
 * before calling show.
 */
package com.nortator.games.sdk.launcher.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.launcher.utils.LauncherLog;

public class CommonDialog extends BaseDialog {

    private final Activity mActivity;
    private final Context mContext;

    private final OnCommonClickListener mClickListener;//点击回调事件

    /**
     * Static, so the 500 ms window is shared by every CommonDialog and every caller of
     * isFastDoubleClick.
     */
    private static long lastClickTime;    //上次一点击时间,防止连续点击

    private final String mTipContent;
    private final String mNegativeStr;   //取消按钮
    private final String mPositiveStr;   //确定按钮
    private final boolean mIsShowClose;//右上角关闭按钮是否需要展示

    private Button mNegativeBtn, mPositiveBtn;
    private ImageView mCloseView;

    public interface OnCommonClickListener {
        //点击取消
        void onClickNegativeBtn();

        //点击确认
        void onClickPositionBtn();
    }

    /**
     * Screen size is set up from the activity here and again on every window focus change.
     */
    public CommonDialog(CommonDialog.Builder mBuilder) {
        super(mBuilder.mActivity);
        this.mActivity = mBuilder.mActivity;
        this.mContext = mActivity.getApplicationContext();
        this.mTipContent = mBuilder.mTipContent;
        this.mNegativeStr = mBuilder.mNegativeStr;
        this.mPositiveStr = mBuilder.mPositiveStr;
        this.mClickListener = mBuilder.mClickListener;
        this.mIsShowClose = mBuilder.mIsShowClose;
        PlatformUtils.setScreenSizeAndDesign(mActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        PlatformUtils.setScreenSizeAndDesign(mActivity);
    }

    private void initView() {
        // Landscape and sensor-landscape use the landscape layout; an orientation not matched
        // below uses the generic layout.
        if (mActivity != null && (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)) {
            setContentView(ResourcesUtil.getLayout(mContext, "dl_sdk_common_dialog_land"));
        } else if (mActivity != null && (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                || mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)) {
            setContentView(ResourcesUtil.getLayout(mActivity, "dl_sdk_common_dialog_port"));
        } else {
            setContentView(ResourcesUtil.getLayout(mContext, "dl_sdk_common_dialog"));
        }
        // The title text is fixed here and not taken from the builder. Every id looked up below
        // has to exist in all three layouts, since the results are used without null checks.
        TextView titleT = (TextView) findViewById(ResourcesUtil.getId("dl_sdk_core_base_title_text"));
        titleT.setText("提示");
        mCloseView = (ImageView) findViewById(ResourcesUtil.getId("dl_sdk_core_base_title_close"));
        mCloseView.setVisibility(mIsShowClose ? View.VISIBLE : View.GONE);
        mNegativeBtn = (Button) findViewById(ResourcesUtil.getId("dl_sdk_negative"));
        mPositiveBtn = (Button) findViewById(ResourcesUtil.getId("dl_sdk_positive"));
        TextView contentT = (TextView) findViewById(ResourcesUtil.getId("dl_sdk_content_text"));
        contentT.setText(mTipContent);
        mNegativeBtn.setText(mNegativeStr);
        mPositiveBtn.setText(mPositiveStr);
        // A null or empty label hides its button, so a dialog built without texts shows no
        // buttons.
        mNegativeBtn.setVisibility(TextUtils.isEmpty(mNegativeStr) ? View.GONE : View.VISIBLE);
        mPositiveBtn.setVisibility(TextUtils.isEmpty(mPositiveStr) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        //防止重复点击
        if (isFastDoubleClick()) {
            LauncherLog.i("按钮不能连续点击");
            return;
        }
        if (mActivity == null || mContext == null) {
            return;
        }
        // The dialog is dismissed before the listener runs, and the close icon dismisses without
        // notifying the listener at all.
        if (view == mNegativeBtn) {
            dismiss();
            if (mClickListener != null) {
                mClickListener.onClickNegativeBtn();
            }
        } else if (view == mPositiveBtn) {
            dismiss();
            if (mClickListener != null) {
                mClickListener.onClickPositionBtn();
            }
        } else if (view == mCloseView) {
            dismiss();
        }
    }

    /**
     * Has to follow initView, which assigns the three views used here.
     */
    private void initEvent() {
        mCloseView.setOnClickListener(customClick);
        mNegativeBtn.setOnClickListener(customClick);
        mPositiveBtn.setOnClickListener(customClick);
    }

    /**
     * Example: an accepted tap at 1000 ms is stored. A tap at 1300 (300 ms later) is rejected
     * without updating the stored time. A tap at 1600 (600 ms) is accepted and stored. The first
     * call compares against 0 and is accepted, as is any call made after the clock moved
     * backwards.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 建造者模式
     */
    public static class Builder {

        private final Activity mActivity;
        private OnCommonClickListener mClickListener;

        private String mTipContent;
        private String mNegativeStr;
        private String mPositiveStr;
        /**
         * Fields left unset stay null or false, so the close icon and both buttons stay hidden
         * unless their setters are called.
         */
        private boolean mIsShowClose;

        public Builder(Activity context) {
            mActivity = context;
        }


        public CommonDialog.Builder setOnClickListener(OnCommonClickListener clickListener) {
            mClickListener = clickListener;
            return this;
        }

        public CommonDialog.Builder setContent(String tipStr) {
            mTipContent = tipStr;
            return this;
        }

        public CommonDialog.Builder setNegativeText(String negativeStr) {
            mNegativeStr = negativeStr;
            return this;
        }

        public CommonDialog.Builder setPositiveText(String positiveStr) {
            mPositiveStr = positiveStr;
            return this;
        }

        public CommonDialog.Builder setIsShowClose(boolean isShow) {
            mIsShowClose = isShow;
            return this;
        }

        public CommonDialog build() {
            if (mActivity == null || mActivity.isFinishing()) {
                return null;
            } else {
                return new CommonDialog(this);
            }
        }
    }
}
