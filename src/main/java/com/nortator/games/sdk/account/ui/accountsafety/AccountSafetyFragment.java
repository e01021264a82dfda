/*
 * Shows the account safety dialog page: it loads the saved safety info, fills the username and
 * mobile rows, and shows only the buttons that fit that state. Each button click reports an event
 * and hands a numeric code to AccUtils.safetyPerCheck. onViewCreated calls initView, then
 * initData, then initEvent. That order matters, because initData and initEvent both use the view
 * fields that initView assigns. The back key finishes the whole activity instead of only
 * dismissing the dialog.
 */
package com.nortator.games.sdk.account.ui.accountsafety;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.utils.AccDataReport;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 账号安全
 *
 */
public class AccountSafetyFragment extends BaseDialogFragment {

    /**
     * Assigned in initView and null until then; changePassword is a TextView styled as an
     * underlined link rather than a Button.
     */
    private Button bindMobile, changeBind, setAccount;
    private TextView userName, mobile, changePassword, changeBindTime;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_account_safety"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AccDataReport.sharedInstance().sdkEventPage("账号安全页-展示");
        initView(view);
        initData();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        // Each branch matches a view id; any click that matches none of the four ids is reported
        // as the close button and forwarded to AccUtils.setTitleClick.
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_safety_set_account")) {    //设置用户名
            // Setting a username is blocked until a password is available, so the user gets a
            // toast and no safety check runs.
            if (!AccSharedUtils.isSupportPassword(getActivity())) {
                //账号登录时密码缓存为空需要先设置密码
                AccDataReport.sharedInstance().i("账号安全页-设置用户名-未设置密码");
                PlatformUtils.showToast(getActivity(), "请先设置密码，然后再设置用户名");
                return;
            }
            AccDataReport.sharedInstance().sdkEventClick("账号安全页-设置用户名按钮-点击");
            // The number chooses the operation for safetyPerCheck: 6 sets the username, 1 binds a
            // mobile, 2 changes the binding and 5 changes the password, as the branch labels show.
            AccUtils.safetyPerCheck(6, getActivity(), getArguments(), this, fragmentHandleAble);
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_safety_bind_mobile")) {    //绑定手机
            AccDataReport.sharedInstance().sdkEventClick("账号安全页-绑定手机号按钮-点击");
            AccUtils.safetyPerCheck(1, getActivity(), getArguments(), this, fragmentHandleAble);
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_safety_change_bind")) {    //更换绑定
            AccDataReport.sharedInstance().sdkEventClick("账号安全页-换绑按钮-点击");
            AccUtils.safetyPerCheck(2, getActivity(), getArguments(), this, fragmentHandleAble);
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_safety_change_pwd")) {    //修改密码
            AccDataReport.sharedInstance().sdkEventClick("账号安全页-修改密码按钮-点击");
            AccUtils.safetyPerCheck(5, getActivity(), getArguments(), this, fragmentHandleAble);
        } else {
            AccDataReport.sharedInstance().sdkEventClick("账号安全页-关闭按钮-点击");
            AccUtils.setTitleClick(this, v, getActivity());
        }
    }

    private void initEvent() {  //设置监听事件,包括回退键
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one press acts once; returning true consumes the
                // key so the default dialog dismissal does not also run.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    AccLog.e("AccountSafetyFragment-监听到返回键finishActivity()");
                    fragmentHandleAble.finishActivity(); // 拦截返回键
                    return true;
                }
                return false;
            }
        });
        // The title bar's click handling is registered in initView through TitleUtils, not here.
        setAccount.setOnClickListener(customClick);
        bindMobile.setOnClickListener(customClick);
        changeBind.setOnClickListener(customClick);
        changePassword.setOnClickListener(customClick);
    }

    private void initData() {
        //获取本地保存的用户的信息
        AccountSafetyInfo info = SqliteUtils.getInstance().getAccSafetyInfo(getContext());
        // The database is tried first, and AccUtils supplies a fallback when it has no record.
        if (info == null) {
            info = AccUtils.getAccountSafetyInfo(getContext());
        }
        // When neither source returns info, the activity is finished and no row text is set.
        if (info == null) {
            AccLog.e("账号安全页面->查询数据库信息为空");
            fragmentHandleAble.finishActivity();
            return;
        }
        AccLog.i("账号安全页面->查询数据库信息:" + info.toString());
        //账号安全页面
        if (AccUtils.setCustomAccount(info.getRefId())) {  //设置新用户名成功
            userName.setText("用 户 名：" + AccUtils.setEncryptAccount(info.getRefId()));
            setAccount.setVisibility(View.GONE);
        } else {    //未设置用户名
            userName.setText("用 户 名：");
            setAccount.setVisibility(View.VISIBLE);
        }

        // An empty or null mobile number shows only the bind button and hides both the change
        // button and the countdown text.
        if (TextUtils.isEmpty(info.getMobile_number())) {//未绑定手机号（未设置过字段）
            mobile.setText("手 机 号：");
            bindMobile.setVisibility(View.VISIBLE);
            changeBind.setVisibility(View.GONE);
            changeBindTime.setVisibility(View.GONE);
        } else {    //已绑定手机号
            mobile.setText("手 机 号：" + info.getMobile_number());
            bindMobile.setVisibility(View.GONE);
            // mobile_time is read as seconds until rebinding is allowed, and exactly 0 means
            // rebinding is allowed now.
            double time = info.getMobile_time();
            if (time == 0) {    //时间为0（下次可换绑时间为0）直接可换绑
                changeBind.setVisibility(View.VISIBLE);
                changeBindTime.setVisibility(View.GONE);
            } else {    //否则显示时间（天数）
                changeBind.setVisibility(View.GONE);
                changeBindTime.setVisibility(View.VISIBLE);

                // Seconds are converted to days and rounded up, so a partial day counts as a whole
                // day; for example 90000 / 86400 = 1.04, and ceil gives 2, which displays
                // "(2天后可换绑)".
                double dayTime = time / (24 * 3600);    //转换天数
                AccLog.e("距离下次可换绑时间=" + dayTime);
                //大于最近的整数
                Integer realTime = new Double(Math.ceil(dayTime)).intValue();
                changeBindTime.setText("(" + realTime + "天后可换绑)");
            }
        }
    }

    private void initView(View view) {
        // The two false flags and customClick are passed to TitleUtils to build the title bar for
        // this page.
        TitleUtils.getInstance().init(view, false, false, getTitle(), customClick);
        userName = (TextView) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_safety_username"));
        setAccount = (Button) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_safety_set_account"));
        mobile = (TextView) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_safety_mobile"));
        bindMobile = (Button) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_safety_bind_mobile"));
        changeBind = (Button) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_safety_change_bind"));
        changeBindTime = (TextView) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_safety_change_bind_time"));
        changePassword = (TextView) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_safety_change_pwd"));
        PlatformUtils.setTextViewUnderline(changePassword);     //设置下划线
    }

    @Override
    protected String getTitle() {
        return "账号安全";
    }
}
