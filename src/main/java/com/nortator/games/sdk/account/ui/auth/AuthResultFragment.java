/*
 * Shows the outcome of real-name verification as an icon, a status line, the name and ID number,
 * and one button whose action depends on the status. initData reads the status and identity either
 * from the arguments (OPEN_AUTH_LOCATION 1) or from local storage (location 3), then picks the
 * success or the failure look. onViewCreated calls initView before initData because initData fills
 * the views that initView finds. The back key is swallowed, so the dialog cannot be closed with
 * it.
 */
package com.nortator.games.sdk.account.ui.auth;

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
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.utils.AccDataReport;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.GlideUtils;
import com.nortator.games.sdk.core.utils.JsonParseUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class AuthResultFragment extends BaseDialogFragment {

    private ImageView imageView;
    private TextView tipText;
    private TextView realName;
    private TextView idNumber;
    private Button button;
    /**
     * Stays 0 until initData sets it. Values 1 and 2 are shown as verified, and only 3 makes the
     * button reopen verification.
     */
    private long status = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(),"dl_sdk_acc_auth_result"),container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AccDataReport.sharedInstance().sdkEventPage("实名认证结果页-展示");
        initView(view);
        initData();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        // Clicks on any view other than button are ignored here.
        if (v == button){
            AccDataReport.sharedInstance().sdkEventClick("实名认证结果页-"+(status == 3 ? "重新认证按钮" : "确认按钮")+"-点击");
            // Only status 3 returns to AUTH_REAL_NAME with the same arguments. Any other value,
            // including the default 0, finishes the activity.
            if (status == 3){
                fragmentHandleAble.switchDialog("AUTH_REAL_NAME",getArguments());
                AccUtils.delayedDismiss(this);
            }else {
                fragmentHandleAble.finishActivity();
            }
        }
    }

    private void initEvent(){
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for ACTION_DOWN of the back key consumes it, so pressing back
                // does not close this dialog.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    AccLog.e("AuthResultFragment-监听到返回键,禁用返回键");
                    return true;
                }
                return false;
            }
        });

        button.setOnClickListener(customClick);
    }

    private void initData(){
        Bundle bundle = getArguments();
        if (bundle != null){
            AccLog.e("AuthResultFragment->initData()->"+bundle.keySet());
            // Locations other than 1 and 3 leave status at 0 and the name fields unset, which
            // leads to the failure look below.
            int openLocation = bundle.getInt("OPEN_AUTH_LOCATION");
            if (openLocation == 1){
                status = bundle.getLong("STATUS");
                if (realName != null){
                    realName.setText("真实姓名："+bundle.getString("NAME"));
                }
                if(idNumber != null){
                    idNumber.setText("身份证号："+bundle.getString("ID_NUMBER"));
                }

            }else if (openLocation == 3){
                RealNameInfo realNameInfo = SqliteUtils.getInstance().getRealNameInfo(getContext());
                // Falls back to JsonParseUtils when SqliteUtils has no stored info.
                if (realNameInfo == null){
                    realNameInfo = JsonParseUtils.getRealNameInfo(getActivity());
                }
                // An empty name or ID number ends the flow here: the activity is finished and
                // neither the icon, the status text nor the button label is set.
                if (TextUtils.isEmpty(realNameInfo.getName()) || TextUtils.isEmpty(realNameInfo.getIdNumber())) {
                    AccLog.e("用户实名信息为null");
                    fragmentHandleAble.finishActivity();
                    return;
                }
                AccLog.e("实名认证结果页面->查询数据库信息:"+realNameInfo.toString());
                status = realNameInfo.getStatus();
                if (realName != null){
                    realName.setText("真实姓名："+realNameInfo.getName());
                }
                if(idNumber != null){
                    idNumber.setText("身份证号："+realNameInfo.getIdNumber());
                }
            }

            //通过status 返回提示
            if (status == 1 || status == 2){
                // The icon is loaded through GlideUtils from a mipmap resource looked up by name,
                // and the button label is set to match.
                GlideUtils.loadImageView(getContext(), ResourcesUtil.getMipmap("dl_sdk_acc_auth_success"),imageView);
                tipText.setText("已实名认证");
                button.setText("确 认");
            }else {
                GlideUtils.loadImageView(getContext(), ResourcesUtil.getMipmap("dl_sdk_acc_auth_failed"),imageView);
                tipText.setText("实名认证失败");
                button.setText("重新认证");
            }

        }
    }

    public void initView(View view){
        TitleUtils.getInstance().init(view,false,true,getTitle(),customClick);
        imageView = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_result_img"));
        tipText = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_result_text"));
        realName = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_result_name"));
        idNumber = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_result_code"));
        button = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_auth_result_button"));
    }

    @Override
    protected String getTitle() {
        return "实名信息";
    }
}
