/*
 * Shows a service-error notice whose confirm button is tied to a countdown timer, with the back
 * key disabled so the button is the way out. setTime and setMessage must be called before the
 * dialog is created, since initData reads them once. onCreate inflates the views, starts the timer
 * and fills the message, then wires the back key and button. The dialog owns the timer and cancels
 * and drops it in dismiss, so closing by any route stops it.
 */
package com.nortator.games.sdk.core.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortator.games.sdk.commonutils.manager.SyncObserver;
import com.nortator.games.sdk.core.base.BaseDialog;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.PlatformDataReport;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.core.utils.ServiceStopTimerUtils;

public class ServiceErrorFragment extends BaseDialog {

    private TextView mTipText;

    private Button mButton;

    /**
     * Countdown length in seconds; initData multiplies it by 1000, so the default of 10 gives a
     * 10000 ms timer.
     */
    private long stopTime = 10;

    /**
     * The empty default keeps the layout's own text, since initData replaces it only when
     * non-empty.
     */
    private String errorMessage = "";

    private ServiceStopTimerUtils mCountDownTimerUtils;


    public ServiceErrorFragment(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PlatformDataReport.sharedInstance().sdkEventPage("服务异常弹窗-展示");

        initView();
        initData();
        initEvent();
    }

    public ServiceErrorFragment setTime(long stopTime) {
        this.stopTime = stopTime;
        return this;
    }

    public ServiceErrorFragment setMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Compared by reference with the found button; other views wired to the same handler, such
        // as the title bar, do nothing here.
        if (v == mButton) {
            PlatformDataReport.sharedInstance().sdkEventClick("服务异常弹窗-确认按钮-点击");

            closePage();
        }
    }

    /**
     * 设置事件响应
     */
    private void initEvent() {
        // 设置返回事件
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back key-down is consumed without closing, so the dialog stays until the confirm
                // button is used.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    PlatformLog.e("ServiceErrorFragment-监听到返回键,禁用返回键");

                    return true;
                }
                return false;
            }
        });

        mButton.setOnClickListener(customClick);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        PlatformLog.e("ServiceErrorFragment->initData()-> stopTime: " + stopTime + "===->message: " + errorMessage);

        // The timer receives the button, the total time in milliseconds and a 1000 ms tick; for
        // example setTime(3) gives a 3000 ms countdown.
        mCountDownTimerUtils = new ServiceStopTimerUtils(mButton, stopTime * 1000, 1000);
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.start();
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            mTipText.setText(errorMessage);
        }
    }

    /**
     * 加载View
     */
    public void initView() {
        View mRootView = View.inflate(mActivity, ResourcesUtil.getLayout(mActivity, "dl_sdk_core_service_error"), null);

        setContentView(mRootView);

        TitleUtils.getInstance().init(mRootView, false, true, getTitle(), customClick);

        mTipText = mRootView.findViewById(ResourcesUtil.getId("dl_sdk_acc_content_text"));

        mButton = mRootView.findViewById(ResourcesUtil.getId("dl_sdk_acc_confirm"));

    }

    /**
     * 关闭当前页面
     */
    private void closePage() {
        // The landing page is requested only when no user is logged in; a logged-in user just sees
        // the dialog close.
        if (!PlatformUtils.isLogin(mActivity)) {
            SyncObserver.getInstance().onSyncUpdate(SyncObserver.TYPE_SHOW_LOGIN_PAGE, true, SyncObserver.PAGE_ACCOUNT_ACTIVITY);//跳转至着陆页
        }
        dismiss();
    }

    @Override
    protected String getTitle() {
        return "提示";
    }

    @Override
    public void dismiss() {
        // The timer is cancelled after the base dismiss and the field is set to null, so a second
        // dismiss call skips it.
        super.dismiss();
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.cancel();
            mCountDownTimerUtils = null;
        }
    }

}
