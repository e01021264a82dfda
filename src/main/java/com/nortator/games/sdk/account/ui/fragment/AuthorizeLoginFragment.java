/*
 * Asks the user to approve logging in to a game with this account and then hands off to a browser.
 * initView fills in the game's icon and name, replaces the requesting app's label when a name is
 * passed, and builds the title bar; initEvent makes the back key finish the host activity.
 * Agreeing sends the passed URL through AccountNetwork to get a browser URL, opens it and finishes
 * the host. The close button and the back key both finish the host without authorizing. Both the
 * name and the URL come from the fragment's arguments.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.utils.AccDataReport;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class AuthorizeLoginFragment extends BaseDialogFragment {

    private Button agreeAuth;
    private ImageView gameIcon;
    private TextView gameName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_authorize_login"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AccDataReport.sharedInstance().sdkEventPage("授权登录页-展示");
        initView(view);
        initEvent();
    }

    private void initEvent() {
        /* 设置监听返回键 */
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-down half of a back press acts, and returning true consumes it so
                // the dialog is not also cancelled in the default way.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    AccLog.e("个人信息修改-监听到返回键finishActivity()");
                    fragmentHandleAble.finishActivity();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_agree_authorize")) {
            AccDataReport.sharedInstance().sdkEventClick("授权登录页-同意授权按钮-点击");
            // The URL argument is the request input; when it is null or empty nothing is sent, and
            // only a warning event and an error log are written.
            final String authorizeUrl = getArguments().getString("AUTHORIZE_LOGIN_PARAMS_URL");
            if (!TextUtils.isEmpty(authorizeUrl)) {
                AccLog.d("传递的参数 url: " + authorizeUrl);
                AccountNetwork.getInstance().getBrowserUrl(authorizeUrl, new OnRequestCallback<String>() {

                    @Override
                    public void onRequestSuccess(String model, Bundle bundle) {
                        // model carries the URL returned by the request and is opened as is, after
                        // which the host activity is finished.
                        AccUtils.openURL(getActivity(), model);
                        /* 关闭当前页面 */
                        fragmentHandleAble.finishActivity();
                    }

                    @Override
                    public void onRequestFailed(int code, String msg) {

                    }
                });
            } else {
                AccDataReport.sharedInstance().w("授权登录页-传递的参数异常", "url为空");
                AccLog.e("传递的参数异常，请检查参数");
            }
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_close")) {
            AccDataReport.sharedInstance().sdkEventClick("授权登录页-关闭按钮-点击");
            // 关闭键盘
            PlatformUtils.closeInputMethod(getDialog());
            fragmentHandleAble.finishActivity();
        }
    }

    private void initView(View view) {
        final String appName = getArguments().getString("AUTHORIZE_LOGIN_PARAMS_NAME");
        // The two false flags and the title come from this class; customClick is passed in so
        // onClick can react to the title bar's close view.
        TitleUtils.getInstance().init(view, false, false, getTitle(), customClick);
        agreeAuth = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_agree_authorize"));
        gameIcon = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_img_game_icon"));
        gameName = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_tv_game_icon"));
        TextView nortaTorAppName = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_tv_nortator_icon"));
        // When no name is passed, the label keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(appName)) {
            nortaTorAppName.setText(appName);
        }
        gameIcon.setImageResource(ResourcesUtil.getMipmap("login_game_icon"));
        // The game name comes from the SDK config's app_name value, not from the arguments.
        gameName.setText(PlatformSdk.config().getConfigStringValue("app_name"));
        agreeAuth.setOnClickListener(customClick);
    }

    @Override
    protected String getTitle() {
        return "授 权";
    }
}
