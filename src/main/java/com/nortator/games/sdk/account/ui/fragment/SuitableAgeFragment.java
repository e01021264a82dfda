/*
 * Shows the age-rating notice dialog, which the back key cannot close; only the commit button
 * dismisses it. initData picks the notice text from config, or a default string chosen by the
 * configured age, and replaces an age placeholder in it with that age.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.utils.AccDataReport;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 适龄提示弹框
 */
public class SuitableAgeFragment extends BaseDialogFragment {

    private TextView tipText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_suitable_age_dialog"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AccDataReport.sharedInstance().sdkEventPage("适龄提示页-展示");
        initView(view);
        initData();
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming back-key down keeps the notice on screen until the commit button is
                // tapped.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    AccLog.e("SuitableAgeFragment-监听到返回键,禁用");
                    return true;
                }
                return false;
            }
        });
    }

    private void initData() {
        // Configured text wins when non-empty; otherwise an age below 18 picks the "16" default
        // string and 18 or above the "18" one.
        int age = PlatformSdk.config().getConfigAgetValue("dl_sdk_suitable_age");
        String ageText = PlatformSdk.config().getConfigStringValue("dl_sdk_suitable_string");
        if (age < 18) {
            if (TextUtils.isEmpty(ageText)) {
                ageText = getContext().getString(ResourcesUtil.getString("dl_sdk_acc_suitable_age_text_16"));
            }
        } else {
            if (TextUtils.isEmpty(ageText)) {
                ageText = getContext().getString(ResourcesUtil.getString("dl_sdk_acc_suitable_age_text_18"));
            }
        }
        if (!TextUtils.isEmpty(ageText) && tipText != null) {
            // Both "$(age)" and "${age}" placeholder forms are replaced: with age 12, "For
            // ${age}+" becomes "For 12+".
            if (ageText.contains("$(age)")) {
                ageText = ageText.replace("$(age)", age + "");
            }
            if (ageText.contains("${age}")) {
                ageText = ageText.replace("${age}", age + "");
            }
            tipText.setText(ageText);
        }
    }

    @Override
    public void onClick(View v) {
        // Title bar clicks also arrive through customClick but are ignored; only the commit button
        // dismisses.
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_suitable_age_commit")) {
            AccDataReport.sharedInstance().sdkEventClick("适龄提示页-知道了按钮-点击");
            dismiss();
        }
    }

    private void initView(View view) {
        TitleUtils.getInstance().init(view, false, true, getTitle(), customClick);
        tipText = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_suitable_age_tip"));
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_suitable_age_commit")).setOnClickListener(customClick);
    }

    @Override
    protected String getTitle() {
        return "适龄提示";
    }
}
