/*
 * Shows a general tip dialog with one confirm button and a message read from the ERROR_MSG
 * argument as HTML. onViewCreated reports the page view, fills in the view, and then puts a key
 * listener on the dialog, so the dialog must already exist at that point. Confirming calls
 * closePage, which may open the LANDING dialog before it closes this one.
 */
package com.nortator.games.sdk.account.ui.tip;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.utils.AccDataReport;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * sdk提示内容页面 提示弹窗
 */
public class TipFragment extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_tip"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AccDataReport.sharedInstance().sdkEventPage("提示页-展示");
        initView(view);
        initEvent();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_tip_commit")) {
            AccDataReport.sharedInstance().sdkEventClick("提示页-确认按钮-点击");
            closePage();
        }
    }

    private void initEvent() {
        // 禁止返回键
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returns true only for the back key's down event, so only that event is consumed;
                // every other key event, including the back key's up event, returns false and gets
                // default handling.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
            }
        });
    }

    private void initView(View view) {
        TitleUtils.getInstance().init(view, false, true, getTitle(), customClick);
        TextView tipText = (TextView) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_tip_text"));
        tipText.setMovementMethod(ScrollingMovementMethod.getInstance());
        String errorMsg = getArguments().getString("ERROR_MSG", "");
        // A missing or empty ERROR_MSG leaves the layout's own text in place; otherwise
        // Html.fromHtml turns the markup into styled text.
        if (!TextUtils.isEmpty(errorMsg)) {
            tipText.setText(Html.fromHtml(errorMsg));
        }
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_tip_commit")).setOnClickListener(customClick);
    }

    private void closePage() {
        if (getArguments() != null) {
            AccLog.e("TipFragment页面关闭数据:" + getArguments().toString());
            // Opens LANDING when the error came from login or its code is NO_GAME_TIME's code; a
            // missing ERROR_CODE reads as 0. The switch happens before closeDialog, and
            // closeDialog runs in every case.
            if (getArguments().getBoolean("ERROR_IS_LOGIN", false)
                    || getArguments().getInt("ERROR_CODE") == ErrorResult.NO_GAME_TIME.getCode()) {
                fragmentHandleAble.switchDialog("LANDING", null);
            }
        }
        AccUtils.closeDialog(this, getArguments());
    }

    @Override
    protected String getTitle() {
        return "提示";
    }
}
