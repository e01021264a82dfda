/*
 * Shows a brief welcome banner at the top of the screen after a successful login, then completes
 * the login. onViewCreated fills in the avatar, nickname and an account label from the arguments
 * and the stored login type, and blocks back presses and outside cancels. onResume starts a 1.3
 * second timer. When it ends, or when the user taps the banner, finishLogin plays the exit
 * animation and 500 ms later reports the token to the login callback, clears the arguments and
 * calls closeAllFragmentExceptTip. finishLogin and dismiss both cancel the shared timer field.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.code.LoginType;
import com.nortator.games.sdk.account.utils.AccDataReport;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.GlideUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class LoginSuccessFragment extends BaseDialogFragment {

    private ImageView userImg;
    private TextView userNick;
    private TextView userAccount;
    private LinearLayout userLayout;
    private CountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is applied in onCreate because DialogFragment reads it when it builds the
        // dialog, which happens before onCreateView.
        setStyle(STYLE_NO_TITLE, ResourcesUtil.getStyle(getContext(), "dl_sdk_acc_login_success_dialog_style"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_login_success"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AccDataReport.sharedInstance().sdkEventPage("登录成功页-展示");
        initView(view);
        initData();
        // With cancellation off, touching outside or pressing back cannot dismiss the banner on
        // their own, and the key listeners below also consume back.
        setCancelable(false);
        /* 设置监听返回键 */
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    AccLog.e("LoginSuccessFragment-监听到返回键,禁用");
                    return true;
                }
                return false;
            }
        });
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The interval equals the total time and onTick is empty, so onFinish fires once about
        // 1300 ms after each resume. For example, with no tap the login result is reported about
        // 1800 ms after resume, counting finishLogin's 500 ms delay.
        countDownTimer = new CountDownTimer(1300, 1300) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                finishLogin();
            }
        }.start();

    }

    private void initData() {
        Bundle bundle = getArguments();
        final String avatarUrl = bundle.getString("AVATAR_URL", "");
        final String nick = bundle.getString("NICK", "");
        // The label is chosen by the login type read through AccSharedUtils, not by the arguments.
        // WEBCAST then branches on the ID_TYPE argument, which defaults to 0 and so falls to the
        // other-type label.
        final int loginType = AccSharedUtils.getLoginType(getContext());
        AccDataReport.sharedInstance().i("登录成功页-初始化数据", "登录成功 loginType: " + loginType + " mobile: " + bundle.getString("MOBILE_NUMBER"));
        AccLog.d("登录成功 loginType: " + loginType + " mobile: " + bundle.getString("MOBILE_NUMBER"));
        if (!TextUtils.isEmpty(avatarUrl)) {
            GlideUtils.loadCircleCropImage(getContext(), avatarUrl, userImg);
        }
        if (!TextUtils.isEmpty(nick)) {
            userNick.setText("欢迎您，" + nick);
        }
        if (loginType == LoginType.COMMON) {
            final String account = AccSharedUtils.getCommonLoginAccount(getContext());
            // A one-key login shows the numbers from the arguments even when an account is stored;
            // otherwise a stored account is AES-decoded and masked before display.
            if (AccSharedUtils.isOneKeyLogin(getContext())) {
                showDefaultAccountInfo(bundle);
            } else if (!TextUtils.isEmpty(account)) {
                String mobile = AESUtils.decode(account);
                userAccount.setText("账号：" + AccUtils.setEncryptPhone(mobile));
            } else {
                showDefaultAccountInfo(bundle);
            }
        } else if (loginType == LoginType.GUEST) {
            userAccount.setText("游客账号");
        } else if (loginType == LoginType.WECHAT) {
            userAccount.setText("微信账号");
        } else if (loginType == LoginType.WEBCAST) {
            long idType = bundle.getLong("ID_TYPE", 0);
            // Only 11, 12 and 35 have their own labels; 12 shows the masked REF_ID, and when
            // REF_ID is empty the layout's default text stays.
            if (idType == 11) {
                userAccount.setText("游客账号");
            } else if (idType == 12) {
                final String phone = bundle.getString("REF_ID", "");
                if (!TextUtils.isEmpty(phone)) {
                    userAccount.setText("账号：" + AccUtils.setEncryptPhone(phone));
                }
            } else if (idType == 35) {
                userAccount.setText("微信账号");
            } else {
                userAccount.setText("其他类型账号");
            }
        } else {
            showDefaultAccountInfo(bundle);
        }
    }

    private void showDefaultAccountInfo(Bundle bundle) {
        String mobileNumber = bundle.getString("MOBILE_NUMBER");
        // MOBILE_NUMBER is shown unmasked when present; otherwise REF_ID is masked through
        // setEncryptPhone, which receives null if REF_ID is also missing.
        if (!TextUtils.isEmpty(mobileNumber)) {
            userAccount.setText("账号：" + mobileNumber);
        } else {
            String phone = bundle.getString("REF_ID");
            userAccount.setText("账号：" + AccUtils.setEncryptPhone(phone));
        }
    }

    private void initView(View view) {
        userLayout = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_success_layout"));
        userImg = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_success_img"));
        userNick = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_success_nick"));
        userAccount = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_success_acc"));
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        }
        // The entry animation plays on the fragment's root view; the check skips it when the view
        // or the context is unavailable.
        if (getView() != null && getContext() != null) {
            final Animation animation = AnimationUtils.loadAnimation(getContext(), ResourcesUtil.getAnim("dl_sdk_acc_login_success_in"));
            getView().startAnimation(animation);
        }
        userLayout.setOnClickListener(customClick);
    }

    @Override
    public void dismiss() {
        // Besides closing, dismiss frees Glide's memory cache and cancels any pending timer, so
        // onFinish cannot run finishLogin after the banner is gone.
        super.dismiss();
        if (getContext() != null) {
            GlideUtils.clearMemory(getContext());
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_login_success_layout")) {
            finishLogin();
        }
    }

    private void finishLogin() {
        // Cancelling first keeps a tap and the timer from both running the completion; a tap at
        // 0.8 s stops the timer before it reaches 1.3 s.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (getView() != null && getContext() != null) {
            final Animation animation = AnimationUtils.loadAnimation(getContext(), ResourcesUtil.getAnim("dl_sdk_acc_login_success_out"));
            getView().startAnimation(animation);
        }
        // The 500 ms delay gives the exit animation time to play before the fragments are closed.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final String token = getArguments().getString("VERIFY_TOKEN");
                AccLog.d("login success result verifyToken empty: " + TextUtils.isEmpty(token));
                // The login callback is only invoked when a VERIFY_TOKEN was passed; without one
                // the fragments still close, but no result is reported.
                if (!TextUtils.isEmpty(token)) {
                    AccUtils.loginCallback(0, token, ErrorResult.LOGIN_SUCCESS.getCode(), ErrorResult.LOGIN_SUCCESS.getMessage());
                }
                if (getArguments() != null) {
                    // Clearing the arguments removes the token and account data, so a second run
                    // of this block finds no token and reports nothing more.
                    getArguments().clear();
                }
                AccUtils.closeAllFragmentExceptTip(getActivity());
            }
        }, 500);
    }

    @Override
    protected String getTitle() {
        return "欢迎页";
    }
}
