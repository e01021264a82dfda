/*
 * Asks the user to confirm revoking their privacy consent. Cancel just closes the dialog. Confirm
 * marks the platform as disauthorized, notifies the callback, clears the stored login tokens and
 * consent flags, then finishes the activity's task and kills the process.
 */
package com.nortator.games.sdk.launcher.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.launcher.interfaces.DLDisauthorizeCallback;
import com.nortator.games.sdk.launcher.privacy.PrivacyUpdateManager;
import com.nortator.games.sdk.launcher.utils.LauncherLog;
import com.nortator.games.sdk.launcher.utils.MyUtils;

public class PrivacyDisauthDialog extends BaseDialog {
    private final Activity mActivity;
    private final Context mContext;
    private final DLDisauthorizeCallback mDisauthorizeCallback;
    private ImageView closeView;
    private Button closeBtn;
    private Button confirmBtn;

    public PrivacyDisauthDialog(Activity ctx, DLDisauthorizeCallback callback) {
        super(ctx);
        this.mActivity = ctx;
        this.mContext = ctx.getApplicationContext();
        // Screen size and design are set up before showing, and again on each focus change to
        // follow rotation.
        PlatformUtils.setScreenSizeAndDesign(ctx);
        this.mDisauthorizeCallback = callback;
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
        // 旋转屏幕更换布局
        PlatformUtils.setScreenSizeAndDesign(mActivity);
    }

    private void initView() {
        setContentView(ResourcesUtil.getLayout(mContext, "dl_sdk_privacy_disauth"));
        TextView titleText = findViewById(ResourcesUtil.getId("dl_sdk_core_base_title_text"));
        titleText.setText("提示");
        this.closeView = findViewById(ResourcesUtil.getId("dl_sdk_core_base_title_close"));
        // The title close icon is hidden, although initEvent still registers it; a click on it
        // would match neither branch of onClick, so nothing would happen.
        this.closeView.setVisibility(View.GONE);
        this.closeBtn = findViewById(ResourcesUtil.getId("dl_sdk_privacy_disauth_close"));
        this.confirmBtn = findViewById(ResourcesUtil.getId("dl_sdk_privacy_disauth_confirm"));
    }

    @Override
    public void onClick(View v) {
        if (isFastDoubleClick()) {
            LauncherLog.i("按钮不能连续点击");
            return;
        }
        if (mActivity == null || mContext == null) {
            return;
        }
        if (v == this.closeBtn) {
            dismiss();
            PlatformLog.i("关闭隐私政策授权");
        } else if (v == this.confirmBtn) {
            // The disauthorized flag is set before the callback runs, so the callback already sees
            // consent as revoked.
            PlatformUtils.setDisauthorized(true);
            dismiss();
            if(mDisauthorizeCallback != null) {
                // The callback runs before tokens are cleared and the process is killed, so any
                // work it does must finish synchronously.
                mDisauthorizeCallback.onDisauthorized();
            }
            PlatformLog.i("确认撤回隐私政策授权");
            // Both tokens are overwritten with empty strings, so no login carries over to the next
            // start.
            PlatformSharedUtils.setSdkToken(mContext, "");
            PlatformSharedUtils.setQuickToken(mContext, "");
            MyUtils.resetVivoPrivacyTag(mActivity);
            PrivacyUpdateManager.onRevoked(mContext);
            PlatformSharedUtils.setDisAuthPrivacyTag(mActivity, true);
            PlatformSharedUtils.setCommonAuto(mActivity, false);
            // finishAffinity closes this activity's task, and killProcess then ends the app, so
            // nothing after this point runs.
            mActivity.finishAffinity();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    private void initEvent() {
        this.closeView.setOnClickListener(customClick);
        this.closeBtn.setOnClickListener(customClick);
        this.confirmBtn.setOnClickListener(customClick);
    }

    /**
     * Shared by all PrivacyDisauthDialog instances; a tap within 500 ms of the last accepted one
     * is ignored.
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
