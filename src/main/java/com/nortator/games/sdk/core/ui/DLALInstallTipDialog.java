/*
 * A prompt that cannot be cancelled, with confirm and deny buttons plus a title bar close button,
 * all routed through the base class's customClick into onClick. Confirm opens a fixed https
 * address with an ACTION_VIEW intent and then runs the right callback without dismissing. Deny or
 * close dismisses first and then runs the left callback.
 */
package com.nortator.games.sdk.core.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.nortator.games.sdk.core.base.BasePortDialog;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class DLALInstallTipDialog extends BasePortDialog{
    private onLeftClickListener leftClick;
    private onRightClickListener rightClick;

    public DLALInstallTipDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Back presses and outside taps cannot close it, so the deny and close ids are the only
        // paths that dismiss.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == ResourcesUtil.getId("dl_sdk_core_al_install_confirm")){
            //点击确定
            Uri url = Uri.parse("https://d.alipay.com");
            // The dialog stays open after confirm; only the right callback follows the started
            // activity.
            Intent intent = new Intent(Intent.ACTION_VIEW, url);
            getContext().startActivity(intent);
            if(rightClick != null){
                rightClick.onClick();
            }
        }else if(v.getId() == ResourcesUtil.getId("dl_sdk_core_al_install_deny") || v.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_close")){
            //点击取消或右上角关闭按钮
            dismiss();
            // dismiss() runs before the left callback, so the callback fires while the dialog is
            // already closing.
            if(leftClick != null){
                leftClick.onClick();
            }
        }
    }

    public DLALInstallTipDialog setLeftClickListener(onLeftClickListener leftClick) {
        this.leftClick = leftClick;
        return this;
    }

    public interface onLeftClickListener{
        public void onClick();
    }
    public DLALInstallTipDialog setRightClickListener(onRightClickListener rightClick){
        this.rightClick = rightClick;
        return this;
    }
    public interface onRightClickListener{
        public void onClick();
    }
    private void initView() {
        View mCustomView = View.inflate(mActivity, ResourcesUtil.getLayout(mActivity, "dl_sdk_core_al_install_tip"), null);
        setContentView(mCustomView);
        // A fixed title, back flag false and close flag true, with customClick so the close id
        // reaches onClick.
        TitleUtils.getInstance().init(mCustomView, false, true, "提示", customClick);
        this.findViewById(ResourcesUtil.getId("dl_sdk_core_al_install_confirm")).setOnClickListener(customClick);
        this.findViewById(ResourcesUtil.getId("dl_sdk_core_al_install_deny")).setOnClickListener(customClick);
    }
}
