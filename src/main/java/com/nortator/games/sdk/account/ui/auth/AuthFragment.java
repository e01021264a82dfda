/*
 * Collects a name and an 18-character ID number in a dialog and checks them locally. It then
 * encodes both with AESUtils and sends them down one of several request paths, chosen by the
 * OPEN_AUTH_LOCATION argument. onViewCreated runs initView, then initData, then initEvent, because
 * the later steps use the views that the first one finds. Closing, whether by the title button or
 * the back key, also branches on OPEN_AUTH_LOCATION and hands navigation to fragmentHandleAble.
 * The arguments bundle must be present, and some paths write the encoded values into it before
 * passing it on.
 */
package com.nortator.games.sdk.account.ui.auth;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.code.LoginType;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.plugins.LoginCommon;
import com.nortator.games.sdk.account.plugins.LoginWeChat;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.utils.AccDataReport;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.JsonParseUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class AuthFragment extends BaseDialogFragment implements TextView.OnEditorActionListener {

    /**
     * These views belong to this instance's own layout.
     */
    private TextView tipTextView;
    /**
     * Name input; the IME next action on this field moves focus to userIdNumber.
     */
    private EditText userName;
    /**
     * ID number input; a text watcher keeps any letter x typed into it uppercase.
     */
    private EditText userIdNumber;

    /**
     * Page opened in a portrait web view when the notice text is tapped.
     */
    private static final String url = "https://r.sdk.example/realnamepolicy";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_auth"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AccDataReport.sharedInstance().sdkEventPage("实名页面-展示");
        initView(view);
        initData();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        // Commit, title close and the notice text all share customClick, so they are told apart by
        // view id.
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_auth_commit")) {
            AccDataReport.sharedInstance().sdkEventClick("实名页面-提交按钮-点击");
            requestAuth();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_close")) {
            AccDataReport.sharedInstance().sdkEventClick("实名页面-关闭按钮-点击");
            closeAuth();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_auth_notification")) {
            AccDataReport.sharedInstance().sdkEventClick("实名页面-关于防止未成年人沉迷网络游戏的通知-点击");
            AccUtils.startPortWebView(getActivity(), url);
        }
    }


    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the next action is handled here; returning false lets the editor deal with any
        // other action itself.
        if (actionId != EditorInfo.IME_ACTION_NEXT) return false;

        // The focus check stops the jump to the ID field when the name field is not the focused
        // one, but the next action is still consumed either way.
        if (textView.getId() == userName.getId() && userName.hasFocus()) {
            userIdNumber.requestFocus();
        }
        return true;
    }


    /**
     * 校验输入框数据
     */
    private void requestAuth() {
        // The keyboard is hidden on every submit, including submits that then fail validation.
        PlatformUtils.closeInputMethod(getDialog());
        String name = userName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            PlatformUtils.showToastOne(getActivity(), "姓名不能为空");
            return;
        }

        String idNumber = userIdNumber.getText().toString();
        if (TextUtils.isEmpty(idNumber)) {
            PlatformUtils.showToastOne(getActivity(), "身份证号不能为空");
            return;
        }
        // The checks run from cheapest to costliest: empty, then an exact length of 18, then
        // AccUtils.checkIdNumber. A 17-character entry stops here with the length message and
        // never reaches the format check.
        if (idNumber.length() != 18) {
            PlatformUtils.showToastOne(getActivity(), "身份证号长度不正确");
            return;
        }
        if (!AccUtils.checkIdNumber(idNumber)) {
            PlatformUtils.showToastOne(getActivity(), "请输入正确的身份证号");
            return;
        }
        // Only these encoded forms are passed on; the raw name and ID number go to none of the
        // requests below.
        String newName = AESUtils.encode(name);
        String newIdNumber = AESUtils.encode(idNumber);

        Bundle bundle = getArguments();
        // getInt returns 0 when the key is absent, so a missing location falls through to the
        // authVerify branch at the end.
        int openLocation = bundle.getInt("OPEN_AUTH_LOCATION");
        AccLog.e("AuthFragment->请求实名认证" + bundle.keySet());
        // Location 2 goes through registerAuthVerify, which is given this fragment and
        // fragmentHandleAble together with the arguments bundle.
        if (openLocation == 2) {
            AccountNetwork.getInstance().registerAuthVerify(getActivity(),this,newName,newIdNumber,bundle,fragmentHandleAble, new OnRequestCallback<LoginBean>() {
                @Override
                public void onRequestSuccess(LoginBean result, Bundle bundle) {

                }

                @Override
                public void onRequestFailed(int errorCode, final String message) {

                }
            });
        } else if (openLocation == 4) {
            //手机号快捷登陆
            bundle.putString("NAME",newName);
            // The encoded values are written into the arguments bundle itself, so mobileNumLogin
            // reads them from the same bundle the fragment was opened with.
            bundle.putString("ID_NUMBER",newIdNumber);
            LoginCommon.getInstance().mobileNumLogin(getActivity(), bundle, fragmentHandleAble, new OnRequestCallback<LoginBean>() {
                @Override
                public void onRequestSuccess(LoginBean result, Bundle bundle) {

                }

                @Override
                public void onRequestFailed(int errorCode, final String message) {

                }
            });
        }else if (openLocation == 5){
            // getArguments returns the same Bundle object as before, so these puts also change
            // this fragment's arguments.
            Bundle bundle1 = getArguments();
            bundle1.putString("ID_NUMBER", newIdNumber);
            bundle1.putString("NAME", newName);
            AccountNetwork.getInstance().commonVerifyLogin(getActivity(), bundle1,this, fragmentHandleAble, new OnRequestCallback<LoginBean>() {
                @Override
                public void onRequestSuccess(LoginBean result, Bundle bundle) {

                }

                @Override
                public void onRequestFailed(int errorCode, String message) {

                }
            });
        }else {
            //发起认证请求
            AccountNetwork.getInstance().authVerify(getActivity(), newName, newIdNumber, bundle,this,fragmentHandleAble, new OnRequestCallback<RealNameInfo>() {
                @Override
                public void onRequestSuccess(RealNameInfo result, Bundle responseBundle) {
                    AccLog.e("AuthFragment->实名成功:" + responseBundle.keySet() + ",result=" + result.toString());
                    //数据同步
                    JsonParseUtils.updateRealNameData(getContext(),result);
                    // Location 1 copies the returned fields into responseBundle and finishes
                    // login, and location 3 stores and reports the result. Any other value
                    // reaching this branch, such as 0, stops after the data sync above.
                    if (openLocation == 1) {
                        //按实名返回的内容填充bundle
                        responseBundle.putString("ID_NUMBER", result.getIdNumber());
                        responseBundle.putString("NAME", result.getName());
                        responseBundle.putString("FRESH_TIME", result.getDate());
                        responseBundle.putLong("STATUS", result.getStatus());
                        responseBundle.putString("DESC_MESSAGE", result.getDesc());
                        responseBundle.putLong("TIMES", result.getTimes());

                        // ADULT goes in as a string made by appending an empty string to
                        // getAdult(), while STATUS, TIMES and the anti-addiction numbers go in as
                        // longs.
                        responseBundle.putString("ADULT", result.getAdult()+"");
                        responseBundle.putLong("ANTI_ADDICTION_STATUS",result.getAntiAddictionStatus());
                        responseBundle.putLong("ANTI_ADDICTION_INTERVAL",result.getAntiAddictionInterval());
                        responseBundle.putLong("ANTI_ADDICTION_LEFT_TIME",result.getAntiAddictionLeftTime());
                        responseBundle.putString("ANTI_ADDICTION_DESC",result.getAntiAddictionDesc());

                        // WeChat logins finish through LoginWeChat, and this dialog is then
                        // dismissed through AccUtils.delayedDismiss. Every other login type goes
                        // to AccountNetwork.loginSuccessManager, which receives this fragment and
                        // fragmentHandleAble.
                        if (AccConfig.nowLoginType == LoginType.WECHAT) {
                            //微信登录
                            LoginWeChat.loginSuccessManager(getActivity(), responseBundle);
                            AccUtils.delayedDismiss(AuthFragment.this);
                        } else {
                            AccountNetwork.getInstance().loginSuccessManager(getActivity(), responseBundle, AuthFragment.this, fragmentHandleAble);
                        }
                    } else if (openLocation == 3) {
                        // The result is saved through SqliteUtils before realNameResult runs, so
                        // the stored info is already updated when the callback fires.
                        SqliteUtils.getInstance().setRealNameInfo(getContext(),result);
                        //只需要返回回调
                        if (fragmentHandleAble != null) {
                            fragmentHandleAble.realNameResult(result);
                        }
                        // getActivity() can be null if the fragment was detached while the request
                        // ran; in that case the toast and the fragment closing are skipped.
                        if (getActivity() != null) {
                            PlatformUtils.showToast(getActivity(),"实名认证成功");
                            AccUtils.closeAllFragmentExceptTip(getActivity());
                        }
                    }
                }

                @Override
                public void onRequestFailed(int errorCode, String message) {
                    // A failure is only logged, and the dialog stays open with the values that
                    // were entered.
                    AccLog.e("登录或外放实名,实名失败:" + message);
                }
            });
        }
    }


    /**
     * 关闭实名认证
     */
    private void closeAuth() {
        Bundle bundle = getArguments();
        AccLog.e("AuthFragment-closeAuth()->bundle" + bundle.keySet());
        int openLocation = bundle.getInt("OPEN_AUTH_LOCATION");
        // Locations 2, 4 and 5 do not close directly; instead they ask fragmentHandleAble for the
        // TIP_CLOSE_AUTH dialog and pass it the same arguments.
        if (openLocation == 2 || openLocation == 4 || openLocation == 5) {
            fragmentHandleAble.switchDialog("TIP_CLOSE_AUTH", bundle);
        } else {
            // For location 1 the close only takes effect when REAL_NAME_LEVEL is above 1. At 1 or
            // below, or when the key is absent (getLong gives 0), the dialog stays open.
            if (openLocation == 1) {
                //实名等级大于1时，关闭后进入悬浮窗界面
                if (bundle.getLong("REAL_NAME_LEVEL") > 1) {
                    PlatformUtils.closeInputMethod(getDialog());
                    // LANDING receives a fresh empty bundle, not these arguments, and the
                    // fragments are closed only after the switch is requested.
                    fragmentHandleAble.switchDialog("LANDING", new Bundle());
                    AccUtils.closeAllFragment(getActivity());
                }
            } else if (openLocation == 3){
                //关闭后直接关闭activity
                fragmentHandleAble.finishActivity();
            }


        }

    }


    private void initEvent() {
        userName.setOnEditorActionListener(this);
        userIdNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Replacing the text calls this method again, but the new text has no lowercase x,
                // so it stops after one more pass; for example 123x becomes 123X.
                if (charSequence != null && charSequence.length() > 0) {
                    String text = userIdNumber.getText().toString();
                    if (!TextUtils.isEmpty(text) && text.contains("x")) {
                        String replace = text.replace("x", "X");
                        userIdNumber.setText(replace);
                        // setText resets the cursor, so it is moved back to the end of the
                        // replaced text, keeping typing in place.
                        userIdNumber.setSelection(replace.length());
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The back key is caught on the dialog itself, so it runs the same closeAuth branching as
        // the title close button instead of simply dismissing.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Only ACTION_DOWN acts, so a single press, which also sends ACTION_UP, calls
                // closeAuth once; returning true consumes the key.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK){
                    AccLog.e("AuthFragment-监听到返回键");
                    closeAuth();
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * 数据初始化
     */
    private void initData() {
        if (tipTextView != null) {
            final String msg = "应政策要求，网络游戏用户游戏前均需填写身份信息，\n" +
                    "您的信息<font color='#FF5416'>未填写</font>或<font color='#FF5416'>未通过审核</font>，请您完成<font color='#FF5416'>实名认证</font>。\n" +
                    "<font color='#D28119'>*冒用他人身份信息属于违法行为，该账号不受官方保护。" +
                    "\n*您填写的信息将用于实名认证以及保障账号安全。</font>";
            // Html.fromHtml treats plain line breaks as spaces, so each \n is first turned into
            // <br /> to keep the lines apart.
            tipTextView.setText(Html.fromHtml(msg.replace("\n", "<br />")));
        }
        AccLog.e("AuthFragment->initData()->" + getArguments().keySet());
    }

    private void initView(View view) {
        TitleUtils.getInstance().init(view, false, false, getTitle(), customClick);
        tipTextView = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_tip_text"));
        // ScrollingMovementMethod lets the tip text scroll when it is taller than its view.
        tipTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        userName = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_name"));
        userIdNumber = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_id_number"));
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_commit")).setOnClickListener(customClick);
        TextView notification = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_notification"));
        //设置下划线
        PlatformUtils.setTextViewUnderline(notification);
        notification.setOnClickListener(customClick);
    }

    @Override
    protected String getTitle() {
        return "实名认证";
    }
}
