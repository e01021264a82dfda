/*
 * A confirmation dialog that shows the message passed in under FACE_VERIFY_MESSAGE and lets the
 * user start face verification or decline. Only the "go verify" button calls the listener set with
 * setOnVerifyListener, and then dismisses the dialog. The "not now" button, the title close button
 * and the back key only dismiss it. Each button press and the page view are reported through
 * PayDataReport.
 */
package com.nortator.games.sdk.paycore.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortator.games.sdk.core.base.BaseDialogFragment;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.paycore.PayDataReport;
import com.nortator.games.sdk.paycore.PayLog;

public class FaceVerifyFragment extends BaseDialogFragment {

    /**
     * Argument key for the message text. initView reads it with an empty-string default, so a
     * missing entry shows a blank message. A missing arguments bundle itself is not handled.
     */
    public static final String FACE_VERIFY_MESSAGE = "face_verify_message";
    /**
     * This field is optional. If it is null, the verify button just dismisses the dialog.
     */
    private OnVerifyListener verifyListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_pay_face_verify"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //SDK事件埋点
        PayDataReport.sharedInstance().sdkEventPage("刷脸提示弹窗-展示");

        initView(view);
        initEvent();
    }

    @Override
    protected String getTitle() {
        return "提示";
    }

    public void setOnVerifyListener(OnVerifyListener listener) {
        this.verifyListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("dl_sdk_core_custom_dialog_left")) {      //暂不验证，关闭界面

            //SDK事件埋点
            PayDataReport.sharedInstance().sdkEventClick("刷脸提示弹窗-暂不验证按钮-点击");

            dismissAllowingStateLoss();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_close")) {   //左上角叉叉，关闭界面

            //SDK事件埋点
            PayDataReport.sharedInstance().sdkEventClick("刷脸提示弹窗-关闭按钮-点击");

            dismissAllowingStateLoss();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_core_custom_dialog_right")) {  //去验证,回调接口，消失弹窗

            //SDK事件埋点
            PayDataReport.sharedInstance().sdkEventClick("刷脸提示弹窗-前往验证按钮-点击");

            // The listener is called before dismissAllowingStateLoss, so it runs while this
            // fragment is still attached.
            if (verifyListener != null) {
                verifyListener.onVerifyClick();
            }
            dismissAllowingStateLoss();
        }
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        // Back is handled only on ACTION_DOWN and consumed by returning true, so it dismisses the
        // dialog the same way the close buttons do and never calls the verify listener.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        PayLog.e("FaceVerifyFragment-监听到返回键");
                        dismissAllowingStateLoss();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * 初始化界面
     */
    private void initView(View view) {
        // The title bar is set up with the same click handler as the two buttons below, and
        // onClick tells the three apart by view id.
        TitleUtils.getInstance().init(view, false, true, getTitle(), customClick);
        TextView message = view.findViewById(ResourcesUtil.getId("dl_sdk_core_custom_dialog_message"));
        message.setMovementMethod(ScrollingMovementMethod.getInstance());
        message.setText(getArguments().getString(FACE_VERIFY_MESSAGE, ""));
        view.findViewById(ResourcesUtil.getId("dl_sdk_core_custom_dialog_left")).setOnClickListener(customClick);
        view.findViewById(ResourcesUtil.getId("dl_sdk_core_custom_dialog_right")).setOnClickListener(customClick);
    }

    public interface OnVerifyListener {
        /**
         * "前往验证"点击事件
         */
        void onVerifyClick();
    }
}
