/*
 * Shows a dialog telling the user their account is frozen, with optional account details and an
 * optional link to a web page. Callers set the message and account data through the chained
 * setters before the dialog is created, because onCreate reads those fields once to fill the
 * views. onCreate inflates the layout, fills the text, then wires the back key and buttons, in
 * that order since the later steps use views found by the first. Confirm, title back, title close
 * and the hardware back key all go through closePage; the details button leaves the dialog open.
 */
package com.nortator.games.sdk.core.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortator.games.sdk.commonutils.manager.SyncObserver;
import com.nortator.games.sdk.core.base.BaseDialog;
import com.nortator.games.sdk.core.base.WebViewActivityPort;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.PlatformDataReport;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class LoginFreezeFragment extends BaseDialog {

    /**
     * Filled only by the setters; a null or empty value hides its line or view, or leaves the
     * layout's own text in place.
     */
    private String messageText, mUserId, mViolation, mDescription, mContactUrl;

    private TextView tipText, accData;

    private Button affirmButton, detailsButton;

    private View nullView;

    public LoginFreezeFragment(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reported on every creation of the dialog, before any view exists.
        PlatformDataReport.sharedInstance().sdkEventPage("冻结弹窗-展示");

        initView();
        initData();
        initEvent();

    }

    public LoginFreezeFragment setMessage(String message) {
        this.messageText = message;
        return this;
    }

    public LoginFreezeFragment setData(String userId, String violation, String description, String contactUrl) {
        this.mUserId = userId;
        this.mViolation = violation;
        this.mDescription = description;
        this.mContactUrl = contactUrl;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by resource ids looked up by name, so the ids in the layout must
        // carry exactly these names.
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_login_freeze_affirm")) {
            PlatformDataReport.sharedInstance().sdkEventClick("冻结弹窗-确认按钮-点击");

            closePage();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_login_freeze_details")) {
            // The click is reported even when the URL is empty; the web page opens only when a URL
            // is set and an activity exists, and the dialog is not closed.
            String content = "查看详情url: "+this.mContactUrl;
            PlatformDataReport.sharedInstance().sdkEventClick("冻结弹窗-查看详情按钮-点击",content);

            if (!TextUtils.isEmpty(mContactUrl) && mActivity != null) {
                Intent loginWebIntent = new Intent(mActivity, WebViewActivityPort.class);
                loginWebIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The URL is passed under this key exactly as spelled; whatever reads it must use
                // the same key.
                loginWebIntent.putExtra("CORE_WEBVIEW_UEL", mContactUrl);
                mActivity.startActivity(loginWebIntent);
                PlatformUtils.startAnim(mActivity);
            }
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_back")) {  // 返回按钮
            PlatformDataReport.sharedInstance().sdkEventClick("冻结弹窗-返回按钮-点击");

            // Unlike the hardware back key path, the title back and close buttons also hide the
            // soft keyboard before closing.
            PlatformUtils.closeInputMethod(this);
            closePage();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_close")) { // 关闭按钮
            PlatformDataReport.sharedInstance().sdkEventClick("冻结弹窗-关闭按钮-点击");

            PlatformUtils.closeInputMethod(this);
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
                // Only the key-down event is acted on, so one press closes once; returning true
                // consumes it so the dialog's default back handling does not also run.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    PlatformLog.e("LoginFreezeFragment-监听到返回键-关闭当前页面并跳转到着陆页");

                    closePage();
                    return true;
                }
                return false;
            }
        });

        affirmButton.setOnClickListener(customClick);

        detailsButton.setOnClickListener(customClick);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (!TextUtils.isEmpty(messageText)) {
            tipText.setText(messageText);
        }

        // Each non-empty field adds one labelled line ending in a newline; for example, only a
        // user id of 42 gives a single line holding 42, while all three empty leaves the buffer
        // empty and accData is hidden.
        StringBuffer mStringBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(mUserId)) {
            mStringBuffer.append("多乐号：" + mUserId + "\n");
        }
        if (!TextUtils.isEmpty(mViolation)) {
            mStringBuffer.append("冻结原因：" + mViolation + "\n");
        }
        if (!TextUtils.isEmpty(mDescription)) {
            mStringBuffer.append("处理结果：" + mDescription + "\n");
        }
        if (!TextUtils.isEmpty(mStringBuffer)) {
            accData.setText(mStringBuffer);
        } else {
            accData.setVisibility(View.GONE);
        }

        // The spacer view and the details button are shown or hidden together, both only when a
        // contact URL exists.
        if (!TextUtils.isEmpty(mContactUrl)) {
            nullView.setVisibility(View.VISIBLE);
            detailsButton.setVisibility(View.VISIBLE);
        } else {
            nullView.setVisibility(View.GONE);
            detailsButton.setVisibility(View.GONE);
        }
    }

    /**
     * 加载View
     */
    private void initView() {
        View view = View.inflate(mActivity, ResourcesUtil.getLayout(mActivity, "dl_sdk_core_login_freeze"), null);
        setContentView(view);

        // The title bar gets the same click handler as the buttons, which is why onClick also
        // checks the title back and close ids.
        TitleUtils.getInstance().init(view, false, true, getTitle(), customClick);

        tipText = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_freeze_tip"));
        accData = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_freeze_acc_data"));

        affirmButton = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_freeze_affirm"));
        detailsButton = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_freeze_details"));

        nullView = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_freeze_view"));
    }

    /**
     * 关闭当前页面
     */
    private void closePage() {
        // The landing page is requested before dismissing and without any login check, unlike the
        // other dialogs here.
        SyncObserver.getInstance().onSyncUpdate(SyncObserver.TYPE_SHOW_LOGIN_PAGE, true, SyncObserver.PAGE_ACCOUNT_ACTIVITY);//跳转至着陆页
        dismiss();
    }

    @Override
    protected String getTitle() {
        return "提示";
    }

}
