/*
 * Asks the user to confirm a paid nickname change and sends it. initData shows the old name, the
 * new name and the coin cost, all read from the arguments bundle. Confirming passes that same
 * bundle to modifyUserNike, and success closes the flow. The close button finishes the host
 * activity, while Back and other title taps only leave this step.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.interfaces.OnUserInfoRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.utils.AccDataReport;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import java.util.Map;

public class ModifyUserInfoTipFragment extends BaseDialogFragment {
    private TextView oidNickName;
    private TextView newNickName;
    private TextView amount;

    public ModifyUserInfoTipFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_modify_user_info_tip"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AccDataReport.sharedInstance().sdkEventPage("修改昵称提示页-展示");

        // 初始化视图
        initView(view);
        // 初始化监听事件
        initEvent();
        //更新数据
        initData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_change_data_tip_commit")) {// 确认
            AccDataReport.sharedInstance().sdkEventClick("修改昵称提示页-确认按钮-点击");
            // The arguments bundle is passed as is, so every key it carries reaches the request.
            // The edit page builds NEW_NICK, USER_INFO_COST, LOCAL_DATA and NICK.
            AccountNetwork.getInstance().modifyUserNike(getActivity(), getArguments(), this, fragmentHandleAble, new OnUserInfoRequestCallback() {
                @Override
                public void onRequestSuccess(Map<String, Object> data, Bundle extra) {
                    PlatformUtils.showToast(getActivity(), "修改成功");
                    AccUtils.closeAllFragmentExceptTip(getActivity());
                }

                @Override
                public void onRequestFailed(int code, String msg) {

                }
            });

        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_close")) {// 关闭
            AccDataReport.sharedInstance().sdkEventClick("修改昵称提示页-关闭按钮-点击");
            PlatformUtils.closeInputMethod(getDialog());
            fragmentHandleAble.finishActivity();
        } else {// 返回
            AccDataReport.sharedInstance().sdkEventClick("修改昵称提示页-返回按钮-点击");
            AccUtils.setTitleClick(this, v, getActivity());
        }

    }

    @Override
    protected String getTitle() {
        return "确认修改";
    }


    private void initData() {
        Bundle bundle = getArguments();
        // Missing keys fall back to an empty name and a cost of 0, so the page still renders
        // without a full bundle.
        oidNickName.setText("原昵称：" + bundle.getString("NICK", ""));
        newNickName.setText("新昵称：" + bundle.getString("NEW_NICK", ""));
        int amountString = bundle.getInt("USER_INFO_COST", 0);
        // The cost sits inside a coloured font tag that Html.fromHtml renders. A cost of 50 reads
        // as 50 coins in that colour within the question.
        amount.setText(Html.fromHtml("是否花费" + "<" + "font color='#D28119'" + ">" + amountString + "多乐币" + "</font>" + "修改昵称？"));
    }

    private void initEvent() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    AccLog.e("确认修改-监听到返回键dismiss()");
                    // Unlike the edit page, Back here dismisses only this dialog and leaves the
                    // host activity running.
                    dismissAllowingStateLoss();
                    return true;
                }
                return false;
            }
        });
    }

    private void initView(View view) {
        TitleUtils.getInstance().init(view, true, false, getTitle(), customClick);

        oidNickName = (TextView) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_data_tip_oid_nick"));
        newNickName = (TextView) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_data_tip_new_nick"));
        amount = (TextView) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_data_tip_amount"));

        // Only the confirm button is wired here; the title bar's buttons get customClick through
        // TitleUtils.init.
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_data_tip_commit")).setOnClickListener(customClick);
    }
}
