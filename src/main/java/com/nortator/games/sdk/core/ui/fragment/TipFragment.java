/*
 * Shows a text notice with an optional custom title and an HTML message; it closes through its
 * confirm button, as the back key is swallowed. The message and title are held in static fields,
 * so values given to the chained setters are shared by every instance and stay until set again.
 * onCreate reads them once while building the view, so they must be set before the dialog is
 * created.
 */
package com.nortator.games.sdk.core.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortator.games.sdk.commonutils.manager.SyncObserver;
import com.nortator.games.sdk.core.base.BaseDialog;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.PlatformDataReport;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 文本消息提醒窗口
 */
public class TipFragment extends BaseDialog {

    /**
     * Static, so a title or message from an earlier dialog shows again in the next one unless
     * overwritten.
     */
    private static String messageText, mTitle;

    public TipFragment(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PlatformDataReport.sharedInstance().sdkEventPage("提示弹窗-展示");

        initView();
        initEvent();

    }

    public TipFragment setMessage(String message) {
        messageText = message;
        return this;
    }

    public TipFragment setTitle(String title) {
        mTitle = title;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_tip_commit")) {
            PlatformDataReport.sharedInstance().sdkEventClick("提示弹窗-确认按钮-点击");
            closePage();
        }
    }

    /**
     * 设置事件
     */
    private void initEvent() {
        // 屏蔽返回键
        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for back key-down consumes it, so back never closes this dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * 加载View
     */
    private void initView() {
        View mRootView = View.inflate(mActivity, ResourcesUtil.getLayout(mActivity, "dl_sdk_core_tip"), null);
        setContentView(mRootView);

        // With no title set, the default is written into the static field and is then reused by
        // later dialogs.
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = getTitle();
        }
        TitleUtils.getInstance().init(mRootView, false, true, mTitle, customClick);

        TextView tip_txt = mRootView.findViewById(ResourcesUtil.getId("dl_sdk_acc_tip_text"));
        // Lets a long message scroll inside the text view; the message is parsed as HTML, so its
        // tags are rendered rather than shown as text.
        tip_txt.setMovementMethod(ScrollingMovementMethod.getInstance());
        String message = messageText;
        if (!TextUtils.isEmpty(message)) {
            tip_txt.setText(Html.fromHtml(message));
        }

        Button commitBtn = mRootView.findViewById(ResourcesUtil.getId("dl_sdk_acc_tip_commit"));
        commitBtn.setOnClickListener(customClick);
    }

    /**
     * 关闭当前页面
     */
    private void closePage() {
        // The landing page is requested only when no user is logged in, then the dialog is
        // dismissed either way.
        if (!PlatformUtils.isLogin(mActivity)) {
            SyncObserver.getInstance().onSyncUpdate(SyncObserver.TYPE_SHOW_LOGIN_PAGE, true, SyncObserver.PAGE_ACCOUNT_ACTIVITY);//跳转至着陆页
        }
        dismiss();
    }

    @Override
    protected String getTitle() {
        return "提示";
    }
}
