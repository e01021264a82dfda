/*
 * A payment-flow dialog that collects a real name and an 18-character ID number, checks them
 * locally, AES-encodes both and sends them to PayNetwork.authVerify. onViewCreated reports the
 * page view, then initView binds the widgets, initData fills the tip text and initEvent attaches
 * the listeners, in that order because the later steps use fields the earlier ones set. A
 * successful check reports the result to the registered real-name callback, then continues payment
 * for adults or ends it as failed for minors. Closing through the title button or the back key
 * goes to closeAuth, which reads REAL_NAME_LEVEL from the arguments to decide whether payment
 * continues.
 */
package com.nortator.games.sdk.paycore.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.nortator.games.sdk.core.autosize.AutoSizeConfig;
import com.nortator.games.sdk.core.base.BaseDialogFragment;
import com.nortator.games.sdk.core.base.WebViewActivityPort;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.interfaces.OnRealNameCallback;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.ui.fragment.TipFragment;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.paycore.DLPay;
import com.nortator.games.sdk.paycore.PayDataReport;
import com.nortator.games.sdk.paycore.network.PayNetwork;

public class AuthPayFragment extends BaseDialogFragment implements TextView.OnEditorActionListener {

    /**
     * Exact length an ID number must have; requestAuth checks it before calling
     * PlatformUtils.checkIdNumber, so a wrong length gets its own toast.
     */
    public static final int ID_NUMBER_LENGTH = 18;

    //地址
    private static final String url = "https://policy.example/realnamepolicy";
    //用户真实姓名
    private EditText userName;
    //用户身份证号码
    private EditText userIdNumber;
    //提示文本
    private TextView tipTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is found by name through ResourcesUtil rather than a generated R constant,
        // and the widget ids in initView are found the same way.
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_auth"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //SDK事件埋点
        PayDataReport.sharedInstance().sdkEventPage("实名页面-展示");

        initView(view);    //初始化控件
        initData();        //初始化数据
        initEvent();        //初始化事件
    }

    @Override
    protected String getTitle() {
        return "实名认证";
    }

    @Override
    public void onClick(View v) {
        // Each branch reports a click event before acting. The commit button and the notification
        // text are registered in initView, and the title close id is handled here too.
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_auth_commit")) {

            //SDK事件埋点
            PayDataReport.sharedInstance().sdkEventClick("实名页面-提交按钮-点击");

            requestAuth();  //请求实名认证
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_close")) {   //关闭按钮

            //SDK事件埋点
            PayDataReport.sharedInstance().sdkEventClick("实名页面-关闭按钮-点击");

            closeAuth();  //关闭实名认证
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_auth_notification")) {   //关于防止未成年人沉迷网络游戏的通知

            //SDK事件埋点
            PayDataReport.sharedInstance().sdkEventClick("实名页面-关于防止未成年人沉迷网络游戏的通知-点击");

            startPortWebView(getActivity(), url);  //打开WebView加载网页
        }
    }

    /**
     * Opens the policy page in WebViewActivityPort. FLAG_ACTIVITY_NEW_TASK is added to the intent,
     * and the URL goes in under the extra key "CORE_WEBVIEW_UEL" exactly as spelled.
     * PlatformUtils.startAnim runs right after startActivity.
     */
    public static void startPortWebView(Activity activity, String url) {
        Intent intent = new Intent(activity, WebViewActivityPort.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("CORE_WEBVIEW_UEL", url);
        activity.startActivity(intent);
        PlatformUtils.startAnim(activity);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // This listener is only set on the name field, so "next" there moves focus to the ID
        // field. It returns true for every IME_ACTION_NEXT, which consumes the action even when
        // focus does not move. Other actions return false and get default handling.
        if (EditorInfo.IME_ACTION_NEXT == actionId) {       //点击软键盘下一步键
            //如果焦点在姓名框则跳转至身份证号框
            if (v.getId() == userName.getId() && userName.hasFocus()) {
                userIdNumber.requestFocus();
            }
            return true;
        }
        return false;
    }

    /**
     * 请求实名认证
     */
    private void requestAuth() {
        // The keyboard is closed before validation, so it is already hidden when a toast appears.
        // The checks run in order and stop at the first failure: empty name, empty ID, length not
        // 18, then checkIdNumber.
        PlatformUtils.closeInputMethod(getDialog());
        // 验证姓名
        String name = userName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            PlatformUtils.showToastOne(getActivity(), "姓名不能为空");
            return;
        }

        // 验证身份证号码
        String idNumber = userIdNumber.getText().toString();
        if (TextUtils.isEmpty(idNumber)) {
            PlatformUtils.showToastOne(getActivity(), "身份证号不能为空");
            return;
        }
        if (idNumber.length() != ID_NUMBER_LENGTH) {
            PlatformUtils.showToastOne(getActivity(), "身份证号长度不正确");
            return;
        }
        boolean valid = PlatformUtils.checkIdNumber(idNumber);
        if (!valid) {
            PlatformUtils.showToastOne(getActivity(), "请输入正确的身份证号");
            return;
        }

        //AES加密
        name = AESUtils.encode(name);
        idNumber = AESUtils.encode(idNumber);

        //请求参数
        final Bundle bundle = getArguments();

        //输出日志
        PlatformLog.e("AuthPayFragment->请求实名认证"+bundle);

        //网络请求实名认证
        PayNetwork.getInstance().authVerify(getActivity(), name, idNumber, new OnRequestCallback<RealNameInfo>() {
            @Override
            public void onRequestSuccess(RealNameInfo result) {
                // The arguments bundle is read only for logging in this callback.
                PlatformLog.e("AuthPayFragment->实名成功:" + bundle.toString()+",result="+result.toString());

                OnRealNameCallback realNameCallback = DLPay.sharedInstance().getRealNameCallback();
                if (realNameCallback != null) {
                    realNameCallback.onResult(result);
                }

                // Adults continue straight to DLPay.doPayNext. Minors see a TipFragment on the
                // current top activity, and the pay callback gets payComplete(false). The dialog
                // is dismissed in both cases.
                if (result.getAdult()) {
                    //成年进入渠道支付
                    DLPay.sharedInstance().doPayNext();
                } else {
                    //提示用户不能充值
                    new TipFragment(AutoSizeConfig.getInstance().getTopActivity())
                            .setTitle("温馨提示")
                            .setMessage("为保护未成年人身心健康，未成年用户无法在本游戏使用充值服务，感谢您的理解。")
                            .show();
                    DLPay.sharedInstance().getPayCallback().payComplete(false);
                }

                PlatformUtils.closeInputMethod(getDialog());
                dismissAllowingStateLoss();
            }

            @Override
            public void onRequestFailed(int code, String msg) {
                // On failure the code only logs the message, so the dialog stays open with the
                // entered text and the user can submit again.
                PlatformLog.e("登录或外放实名,:" + msg);
            }
        });
    }

    /**
     * 关闭实名认证
     */
    private void closeAuth() {
        Bundle bundle = getArguments();
        PlatformLog.e("AuthPayFragment-closeAuth()->bundle" + bundle.toString());

        // 按实名等级决定是否继续支付
        long level = bundle.getLong("REAL_NAME_LEVEL");

        if (level == 2L) {

            DLPay.sharedInstance().doPayNext();         //直接进入支付

            //关闭输入法
            PlatformUtils.closeInputMethod(getDialog());

            //关闭Dialog
            dismissAllowingStateLoss();
        } else if (level == 3L || level == 4L) {         //不进入支付
            DLPay.sharedInstance().getPayCallback().payComplete(false); //失败

            //关闭输入法
            PlatformUtils.closeInputMethod(getDialog());

            //关闭Fragmengt
            dismissAllowingStateLoss();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        String htmlText = "应政策要求，网络游戏用户游戏前均需填写身份信息，\n您的信息<font color='#FF5416'>未填写</font>或<font color='#FF5416'>未通过审核</font>，请您完成<font color='#FF5416'>实名认证</font>。\n<font color='#D28119'>*冒用他人身份信息属于违法行为，该账号不受官方保护。\n*您填写的信息将用于实名认证以及保障账号安全。</font>";
        if (tipTextView != null) {
            // HTML ignores plain newlines, so each "\n" is turned into <br /> first to keep the
            // line breaks while the font colours still apply.
            tipTextView.setText(Html.fromHtml(htmlText.replace("\n", "<br />")));
        }
        PlatformLog.e("AuthPayFragment->initData()->" + getArguments().toString());
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {
        TitleUtils.getInstance().init(view, false, false, getTitle(), customClick);
        tipTextView = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_tip_text"));
        // ScrollingMovementMethod lets the tip text scroll inside its fixed-size view when the
        // text is taller than the view.
        tipTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        userName = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_name"));
        userIdNumber = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_id_number"));
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_commit")).setOnClickListener(customClick);
        TextView notificationTextView = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_notification"));
        PlatformUtils.setTextViewUnderline(notificationTextView);
        notificationTextView.setOnClickListener(customClick);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        userName.setOnEditorActionListener(this);

        // 监听身份证号输入框输入
        userIdNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This forces a lowercase x in the ID to uppercase. Calling setText re-enters this
                // method, but the second pass finds no lowercase x and stops. For example, typing
                // "…12x" becomes "…12X", and the cursor is put back at the end.
                if (s != null && s.length() > 0) {
                    String idNumber = userIdNumber.getText().toString();
                    if (!TextUtils.isEmpty(idNumber)) {
                        if (idNumber.contains("x")) {
                            idNumber = idNumber.replace("x", "X");
                            userIdNumber.setText(idNumber);
                            userIdNumber.setSelection(idNumber.length());
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The key is handled only on ACTION_DOWN, so one back press calls closeAuth once.
        // Returning true consumes the key, which stops the dialog's default cancel on back.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        PlatformLog.e("AuthPayFragment-监听到返回键");
                        closeAuth();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * 请求数据回调
     */
    public interface OnRequestCallback<T> {
        void onRequestSuccess(T info);

        void onRequestFailed(int code, String msg);
    }
}
