/*
 * Shows the privacy consent dialog in one of two modes chosen in initData from stored flags. For a
 * first launch, it shows a welcome text built from the PrivacyConfig template with clickable
 * agreement links. If consent was already given and an update flag is set, it shows the update
 * notice with separate link rows. Link taps open the matching page through DLLauncher. Agree and
 * disagree are reported to PrivacyUpdateManager with the mode and then passed to the optional
 * callback.
 */
package com.nortator.games.sdk.launcher.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.launcher.DLLauncher;
import com.nortator.games.sdk.launcher.config.DLLauncherPageType;
import com.nortator.games.sdk.launcher.config.PrivacyConfig;
import com.nortator.games.sdk.launcher.interfaces.PrivacyDialogCallback;
import com.nortator.games.sdk.launcher.privacy.PrivacyUpdateManager;
import com.nortator.games.sdk.launcher.utils.LauncherLog;
import com.nortator.games.sdk.launcher.utils.LauncherSharedUtils;
import com.nortator.games.sdk.launcher.utils.MyUtils;

public class PrivacyDialog extends BaseDialog {
    private TextView title;
    private TextView privacyMessage;
    private LinearLayout updateLayout;
    private TextView updateMessage;
    private TextView privacyAgreement;
    private TextView privacyGuide;
    private TextView privacyGuideChild;
    private TextView disagree;
    private Button agree;
    /**
     * True when the dialog is showing the update notice; it is passed to PrivacyUpdateManager so
     * that agree and disagree are recorded for the right mode.
     */
    private boolean isUpdate;

    /**
     * The context field is static, so creating a new PrivacyDialog replaces the context used by
     * any earlier instance.
     */
    private Activity mActivity;
    private static Context mContext;
    private PrivacyDialogCallback callback;

    public PrivacyDialog(Activity ctx, PrivacyDialogCallback callback) {
        super(ctx);
        this.mActivity = ctx;
        PrivacyDialog.mContext = ctx.getApplicationContext();
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData needs the views found by initView, so the order of these calls must not change.
        initView();
        initData();
        initEvent();
    }


    private void initView() {
        setContentView(ResourcesUtil.getLayout(mContext, "dl_sdk_privacy_dialog"));
        title = findViewById(ResourcesUtil.getId("dl_sdk_privacy_title"));
        privacyMessage = findViewById(ResourcesUtil.getId("dl_sdk_privacy_message"));
        // LinkMovementMethod lets the clickable spans in the message receive taps, and the
        // transparent highlight removes the pressed-span background.
        privacyMessage.setMovementMethod(LinkMovementMethod.getInstance());
        privacyMessage.setHighlightColor(Color.TRANSPARENT);
        updateLayout = findViewById(ResourcesUtil.getId("dl_sdk_privacy_update_layout"));
        updateMessage = findViewById(ResourcesUtil.getId("dl_sdk_privacy_update_message"));
        privacyAgreement = findViewById(ResourcesUtil.getId("dl_sdk_privacy_agreement"));
        privacyGuide = findViewById(ResourcesUtil.getId("dl_sdk_privacy_guide"));
        privacyGuideChild = findViewById(ResourcesUtil.getId("dl_sdk_privacy_guide_child"));
        PlatformUtils.setTextViewUnderline(disagree = findViewById(ResourcesUtil.getId("dl_sdk_privacy_disagree")));
        agree = findViewById(ResourcesUtil.getId("dl_sdk_privacy_agree"));
    }


    private void initEvent() {
        privacyAgreement.setOnClickListener(customClick);
        privacyGuide.setOnClickListener(customClick);
        privacyGuideChild.setOnClickListener(customClick);
        disagree.setOnClickListener(customClick);
        agree.setOnClickListener(customClick);
        privacyMessage.setOnClickListener(customClick);
    }

    @SuppressLint("SetTextI18n")
    private void initData() {
        // Update mode needs both an earlier agreement and a pending update flag; a user who never
        // agreed always sees the first-launch text.
        isUpdate = LauncherSharedUtils.getPrivacyIsAgree(getContext()) && LauncherSharedUtils.getPrivacyIsUpdate(getContext());
        if (isUpdate) {
            title.setText("重要提示");
            if (privacyMessage != null) {
                privacyMessage.setVisibility(View.GONE);
            }
            if (updateLayout != null) {
                if (!TextUtils.isEmpty(PrivacyConfig.privacyUpdateMessage)) {
                    // The two full-width spaces indent the paragraph, in the same way as the
                    // first-launch message.
                    updateMessage.setText("　　" + PrivacyConfig.privacyUpdateMessage);
                }
                updateLayout.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(PrivacyConfig.privacyAgreementText) && privacyAgreement != null) {
                privacyAgreement.setText(PrivacyConfig.privacyAgreementText);
            }
            if (!TextUtils.isEmpty(PrivacyConfig.privacyGuideText) && privacyGuide != null) {
                privacyGuide.setText(PrivacyConfig.privacyGuideText);
            }
            if (!TextUtils.isEmpty(PrivacyConfig.privacyGuideChildText) && privacyGuideChild != null) {
                privacyGuideChild.setText(PrivacyConfig.privacyGuideChildText);
            }
            PlatformUtils.setTextViewUnderline(privacyAgreement);
            PlatformUtils.setTextViewUnderline(privacyGuide);
            PlatformUtils.setTextViewUnderline(privacyGuideChild);
            // 取消特定用户协议的提示
            privacyGuideChild.setVisibility("-1".equals(PrivacyConfig.privacyGuideChildText) ? View.GONE : View.VISIBLE);
            if (agree != null) {
                agree.setText("同意并继续");
            }
        } else {
            // Falls back to a fixed default name when the config has no app_name, and the name is
            // used in both the title and the ${name} placeholder.
            String appName = PlatformSdk.config().getConfigStringValue("app_name");
            if (TextUtils.isEmpty(appName)) {
                appName = "多乐游戏";
            }
            title.setText("欢迎来到" + appName);
            // 隐私政策初始化，文本拼接
            if (privacyMessage != null) {
                final String content = PrivacyConfig.privacyMessage;
                if (!TextUtils.isEmpty(content)) {
                    String htmlValue = content.replace("${name}", appName);
                    htmlValue = htmlValue.replace("${agreement}", PrivacyConfig.privacyAgreementText);
                    htmlValue = htmlValue.replace("${privacy}", PrivacyConfig.privacyGuideText);
                    htmlValue = htmlValue.replace("${children}", PrivacyConfig.privacyGuideChildText);
                    htmlValue = htmlValue.replace("\n", "<br />　　");
                    // Concatenating with a String turns the parsed HTML into plain text, so the
                    // message's clickable spans come only from getClickableSpan below.
                    htmlValue = "　　" + Html.fromHtml(htmlValue);

                    // 添加特定用户协议提示
                    privacyMessage.setText(MyUtils.getClickableSpan(mActivity, htmlValue, true, !"-1".equals(PrivacyConfig.privacyGuideChildText)));
                }
                // The message is made visible even when the template is empty, and it then keeps
                // the layout's own text.
                privacyMessage.setVisibility(View.VISIBLE);
            }
            if (updateLayout != null) {
                updateLayout.setVisibility(View.GONE);
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        if (isFastDoubleClick()) {
            LauncherLog.i("按钮不能连续点击");
            return;
        }
        if (mActivity == null || mContext == null) {
            return;
        }
        // 弹出隐私政策对话框
        if (view == privacyAgreement) {
            DLLauncher.showDialogPage(mActivity, DLLauncherPageType.POLICY);
        } else if (view == privacyGuide) {
            DLLauncher.showDialogPage(mActivity, DLLauncherPageType.PRIVACY_GUIDE);
        } else if (view == privacyGuideChild) {
            DLLauncher.showDialogPage(mActivity, DLLauncherPageType.PRIVACY_CHILDREN);
        } else if (view == disagree) {
            // Disagree does not dismiss the dialog; it only records the choice and tells the
            // callback.
            PrivacyUpdateManager.onDialogDisagreed(mContext, isUpdate);
            // 事件回调
            if (callback != null) {
                callback.disagree();
            }
        } else if (view == agree) {
            PrivacyUpdateManager.onDialogAgreed(mContext, isUpdate);
            // The update flag is cleared after agreeing, so later dialogs open in first-launch
            // mode until the flag is set again.
            LauncherSharedUtils.setPrivacyIsUpdate(mContext, false);
            this.dismiss();
            // 事件回调
            if (callback != null) {
                callback.agree();
            }
        }
    }

    /**
     * This is separate from PermissionDialog's timestamp but is shared by all PrivacyDialog
     * instances; it follows the same 500 ms rule.
     */
    private static long lastClickTime;
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
