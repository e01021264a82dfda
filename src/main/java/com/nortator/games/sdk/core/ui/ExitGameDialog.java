/*
 * An exit confirmation dialog that reports a page-view event when created and a click event for
 * each button. The exit button calls PlatformSdk.onExit without dismissing. The cancel button and
 * the title bar close both dismiss and report the same cancel event.
 */
package com.nortator.games.sdk.core.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.nortator.games.sdk.core.base.BaseDialog;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformDataReport;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 退出游戏彈窗
 */
public class ExitGameDialog extends BaseDialog {

    public ExitGameDialog(Activity ctx) {
        super(ctx);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlatformDataReport.sharedInstance().sdkEventPage("退出游戏弹框-展示");
        initView();
        // Back presses and outside taps can close this dialog, and those paths do not pass through
        // onClick, so no click event is reported.
        setCancelable(true);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == ResourcesUtil.getId("dl_sdk_core_exit_game")) {
            PlatformDataReport.sharedInstance().sdkEventClick("退出游戏弹框-退出按钮-点击");
            // No dismiss follows this call; the dialog is left as onExit leaves it.
            PlatformSdk.onExit();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_core_exit_game_cancel")) {
            PlatformDataReport.sharedInstance().sdkEventClick("退出游戏弹框-取消按钮-点击");
            dismiss();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_close")) {
            // Close reuses the cancel button's event name, so the two are not told apart in
            // reports.
            PlatformDataReport.sharedInstance().sdkEventClick("退出游戏弹框-取消按钮-点击");
            dismiss();
        }
    }

    private void initView() {
        View mCustomView = View.inflate(mActivity, ResourcesUtil.getLayout(mActivity, "dl_sdk_core_exit_game"), null);
        setContentView(mCustomView);
        // A fixed title, back flag false and close flag true, with customClick so the close id
        // reaches onClick.
        TitleUtils.getInstance().init(mCustomView, false, true, "提示", customClick);
        this.findViewById(ResourcesUtil.getId("dl_sdk_core_exit_game")).setOnClickListener(customClick);
        this.findViewById(ResourcesUtil.getId("dl_sdk_core_exit_game_cancel")).setOnClickListener(customClick);
    }

    @Override
    protected String getTitle() {
        return "退出游戏弹框";
    }

}
