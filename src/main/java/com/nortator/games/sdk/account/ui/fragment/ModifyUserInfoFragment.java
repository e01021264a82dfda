/*
 * Shows the nickname edit dialog. It loads the current nickname record and either applies the
 * change directly or hands off to a paid confirmation step. onViewCreated binds the views, then
 * fills them from the USER_INFO_RESULT argument or the local database, then installs the Back key
 * handler. Taps on the registered buttons are handled in onClick by view id. The data field is
 * filled once in initData and read by onClick when validating and building the request bundle. The
 * random-name countdown is kept in a field so dismiss can cancel it.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nortator.games.sdk.account.R;
import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.bean.ChangeDataBean;
import com.nortator.games.sdk.account.interfaces.OnCountDownTimerCallback;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.interfaces.OnUserInfoRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.utils.AccDataReport;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.account.utils.CountDownTimerUtils;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import java.nio.charset.Charset;
import java.util.Map;

import org.json.JSONObject;

/**
 * Views bound in initView are null until onViewCreated runs, and data stays null if neither the
 * network result nor the database yields a record.
 */
public class ModifyUserInfoFragment extends BaseDialogFragment {
    private ChangeDataBean data;
    private EditText nickName;
    private Button randomNick;
    private Button commitChange;
    /**
     * This one label carries every status line the page shows: the punishment wait, the days until
     * a free change, or the coin cost.
     */
    private TextView punishTime;// 处罚天数

    /**
     * A new timer is created after each successful random-name request and cancelled in dismiss,
     * so a running countdown stops when the dialog closes.
     */
    private CountDownTimerUtils countDownTimerUtils;

    public ModifyUserInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_modify_user_info"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initView must run before initData, because initData writes to the nickname field and
        // buttons and may disable them.
        super.onViewCreated(view, savedInstanceState);
        AccDataReport.sharedInstance().sdkEventPage("修改昵称页-展示");

        // 初始化视图
        initView(view);
        // 初始化数据
        initData();
        // 初始化监听事件
        initEvent();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_change_data_random_nick_name")) {// 随机昵称
            AccDataReport.sharedInstance().sdkEventClick("修改昵称页-换个昵称按钮-点击");
            // The arguments bundle is forwarded with the request, and on success the returned name
            // replaces the field text only if it is non-empty.
            AccountNetwork.getInstance().getRandomNick(getActivity(), getArguments(), this, fragmentHandleAble,
                    new OnRequestCallback<String>() {
                        @Override
                        public void onRequestSuccess(String data, Bundle extra) {
                            if (nickName != null && !TextUtils.isEmpty(data)) {
                                nickName.setText(data);
                            }
                            // After a name arrives, the button enters a 2000 ms countdown ticking
                            // every 1000 ms. Its icon is cleared at start, and onFinish restores
                            // the icon and label.
                            countDownTimerUtils = new CountDownTimerUtils(randomNick, 2000, 1000, "", new OnCountDownTimerCallback() {
                                @Override
                                public void onFinish() {
                                    randomNick.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.dl_sdk_acc_random_nick_icon, 0, 0, 0);
                                    randomNick.setText("换个昵称");
                                }

                                @Override
                                public void onTick(long millisUntilFinished) {

                                }
                            });
                            if (countDownTimerUtils != null) {
                                countDownTimerUtils.start();
                                randomNick.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            }
                        }

                        @Override
                        public void onRequestFailed(int code, String msg) {

                        }
                    });
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_change_data_commit")) {// 修改
            AccDataReport.sharedInstance().sdkEventClick("修改昵称页-修改按钮-点击");
            // data is null only when both the network result and the database lookup failed; then
            // the page closes instead of sending anything.
            if (data != null) {
                String nick = PlatformUtils.getText(nickName);
                // Checks run in this order: empty, forbidden characters, length, unchanged. The
                // first failure shows a toast and returns before any request is built.
                if (TextUtils.isEmpty(nick)) {
                    PlatformUtils.showToastOne(getActivity(), "昵称不能为空");
                    return;
                }
                // matches needs the whole string to be made of characters outside the bracketed
                // set, so a single listed symbol anywhere rejects the name.
                if (!nick.matches("^[^~￥#&*<>《》()\\[\\]{}【】^@/￡¤|§¨「」『』￠￢￣（）——+$_,€¥？/|，。!！]+$")) {
                    PlatformUtils.showToastOne(getActivity(), "昵称不能包含特殊字符");
                    return;
                }
                // GB2312 stores a Chinese character in 2 bytes and ASCII in 1, so 12 bytes allow 6
                // Chinese characters or 12 letters. For example, two Chinese characters plus "abc"
                // take 2×2+3 = 7 bytes and pass.
                if (nick.getBytes(Charset.forName("GB2312")).length > 12) {
                    PlatformUtils.showToastOne(getActivity(), "昵称不能超过6个汉字或12个字符");
                    return;
                }
                // This is an exact comparison, so a name differing only in letter case counts as a
                // change.
                if (nick.equals(data.getNick())) {
                    PlatformUtils.showToastOne(getActivity(), "您的信息未改变");
                    return;
                }
                long amount = data.getUserInfoCost();

                Bundle bundle = new Bundle();
                bundle.putSerializable("LOCAL_DATA", data);
                // The cost is narrowed from long to int here, matching the getInt read on the
                // confirmation page.
                bundle.putInt("USER_INFO_COST", (int) amount);
                bundle.putString("NEW_NICK", nick);

                // A positive cost goes through the confirmation dialog, which also receives the
                // old name under NICK. A zero or negative cost sends the same bundle straight to
                // modifyUserNike.
                if (amount > 0) {
                    bundle.putString("NICK", data.getNick());
                    fragmentHandleAble.switchDialog("MODIFY_USER_INFO_TIP", bundle);
                } else {
                    // 免费直接修改
                    AccountNetwork.getInstance().modifyUserNike(getActivity(), bundle, this, fragmentHandleAble, new OnUserInfoRequestCallback() {
                        @Override
                        public void onRequestSuccess(Map<String, Object> data, Bundle extra) {
                            PlatformUtils.showToast(getActivity(), "修改成功");
                            // On success every fragment except the tip is closed, ending the edit
                            // flow.
                            AccUtils.closeAllFragmentExceptTip(getActivity());
                        }

                        @Override
                        public void onRequestFailed(int code, String msg) {

                        }
                    });
                }
            } else {
                PlatformUtils.showToastOne(getActivity(), "修改失败，请稍后重试");
                AccLog.e("点击修改按钮时数据库信息为空,修改失败");
                AccUtils.closeAllFragmentExceptTip(getActivity());
            }
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_close")) {// 关闭
            AccDataReport.sharedInstance().sdkEventClick("修改昵称页-关闭按钮-点击");
            PlatformUtils.closeInputMethod(getDialog());
            fragmentHandleAble.finishActivity();
        }
    }

    @Override
    protected String getTitle() {
        return "修改昵称";
    }

    private void initData() {
        // getArguments() is dereferenced directly, so this page must be opened with an arguments
        // bundle. An absent key yields the empty default and the database fallback.
        String result = getArguments().getString("USER_INFO_RESULT", "");

        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // The network record is used only for a non-empty object whose code is 0, and a
                // missing code also reads as 0 through optInt. Otherwise, or on any parse
                // exception, the cached database record is used.
                if (jsonObject.length() > 0 && jsonObject.optInt("code") == 0) {
                    // Missing fields take the opt defaults: gender 2, numbers 0, strings empty.
                    long gender = jsonObject.optInt("gender", 2);// 性别
                    String nick = jsonObject.optString("nick");
                    long userInfoTime = jsonObject.optLong("userinfotime");
                    long userInfoCost = jsonObject.optLong("userinfocost");
                    long userInfoPunish = jsonObject.optLong("userinfopunishstatus");
                    long gold = jsonObject.optInt("coin");
                    String avatar = jsonObject.optString("avatar");
                    String avatarUrl = jsonObject.optString("avatarurl");
                    data = new ChangeDataBean(nick, gender, userInfoTime, userInfoCost, userInfoPunish, gold, avatar, avatarUrl);
                    AccLog.d("use network user info：" + data);
                } else {
                    getDBUserInfo();
                }
            } catch (Exception ignored) {
                getDBUserInfo();
            }
        } else {
            getDBUserInfo();
        }

        if (data != null) {
            Integer dif = 0;
            if (data.getUserInfoTime() > 0) {
                // userinfotime is treated as seconds and rounded up to whole days: 90000 s gives
                // 1.04, shown as 2 days. A value of 0 or less leaves dif at 0, so no day text
                // appears.
                double difCount = data.getUserInfoTime() / (24 * 60 * 60.0);
                AccLog.e("昵称修改剩余天数=" + difCount);
                dif = new Double(Math.ceil(difCount)).intValue();
            }

            // Under punishment status 1 the random-name button is dimmed, and its replacement
            // listener only shows a toast. Below, the nickname field is also frozen.
            if (data.getUserInfoPunishStatus() == 1) {
                randomNick.setClickable(false);
                randomNick.getBackground().mutate().setAlpha(125);
                randomNick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlatformUtils.showToastOne(getActivity(), "无法自定义昵称");
                    }
                });
                if (dif > 0) {
                    punishTime.setText("昵称处罚期间不可修改(" + dif + "天后可修改)");
                }
            } else {
                randomNick.setOnClickListener(customClick);
                long amount = data.getUserInfoCost();
                // When nickname changes are free by config, any remaining wait greys out and
                // disables the commit button and shows the days left. Cost is ignored in this
                // branch.
                if(PlatformSdk.config().isNicknameFree()){
                    if (dif > 0) {
                        punishTime.setText(Html.fromHtml(dif + "天后可修改"));
                        commitChange.setBackgroundResource(ResourcesUtil.getDrawable("dl_sdk_core_button_gray"));
                        commitChange.setClickable(false);
                    }
                }else{
                    // With both a wait and a cost, the label shows the cost and the days until it
                    // becomes free. A cost with no wait shows only the cost, and no cost leaves
                    // the label as laid out.
                    if (dif > 0 && amount > 0) {
                        punishTime.setText(Html.fromHtml("修改昵称需要:" + "<" + "font color='#D28119'" + ">" + amount + "多乐币" + "</font>" + " (" + dif + "天后免费)"));
                    } else if (amount > 0) {
                        punishTime.setText(Html.fromHtml("修改昵称需要:" + "<" + "font color='#D28119'" + ">" + amount + "多乐币" + "</font>"));
                    }
                }

            }
            // CAN_EDIT defaults to true. Either a false flag or punishment freezes the field on
            // the stored name, grey and unfocusable.
            boolean canEdit = getArguments().getBoolean("CAN_EDIT", true);
            if (!canEdit || data.getUserInfoPunishStatus() == 1) {
                nickName.setText(data.getNick());
                nickName.setFocusable(false);
                nickName.setEnabled(false);
                nickName.setFocusableInTouchMode(false);
                nickName.setCompoundDrawables(null, null, null, null);
                nickName.setTextColor(Color.parseColor("#808080"));
            }
        } else {
            // Without any record the page cannot validate a change, so it shows a toast and closes
            // the flow.
            AccLog.e("用户信息获取失败or查询失败,不设置默认昵称");
            PlatformUtils.showToast(getActivity(), "数据读取失败，请稍后重试");
            AccUtils.closeAllFragmentExceptTip(getActivity());
        }

    }

    private void getDBUserInfo() {
        // getActivity() is dereferenced here, so this must run while the fragment is attached.
        data = SqliteUtils.getInstance().getChangeData(getActivity().getApplicationContext());
        AccLog.d("use db user info：" + data);
    }

    private void initEvent() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back finishes the whole host activity rather than only this dialog. Only
                // ACTION_DOWN is acted on, so one press triggers it once.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    AccLog.e("个人信息修改-监听到返回键finishActivity()");
                    fragmentHandleAble.finishActivity();
                    return true;
                }
                return false;
            }
        });
        PlatformUtils.addTextChangedDeleteBlank(nickName);
    }

    private void initView(View view) {
        TitleUtils.getInstance().init(view, false, false, getTitle(), customClick);

        nickName = (EditText) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_data_nick_name"));
        randomNick = (Button) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_data_random_nick_name"));
        commitChange = (Button) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_data_commit"));
        punishTime = (TextView) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_data_time"));

        // Only the commit button is wired here; the random-name button receives its listener in
        // initData, chosen by punishment status.
        commitChange.setOnClickListener(customClick);
    }

    @Override
    public void dismiss() {
        // The timer is cancelled and cleared after the dialog is dismissed, so its callbacks no
        // longer run.
        super.dismiss();
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
            countDownTimerUtils = null;
        }
    }
}
