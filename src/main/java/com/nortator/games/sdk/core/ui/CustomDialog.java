/*
 * A chainable dialog that gathers a title, a message and its alignment, button labels, click
 * callbacks and dismiss flags through setters, then applies them when the dialog is created.
 * onCreate runs initView, which inflates the layout, sets up the title bar and routes both buttons
 * to the base class's customClick. initData then copies any non-empty texts onto the views. Clicks
 * reach onClick, which runs the matching callback and dismisses according to that button's flag,
 * while the title bar's back and close always dismiss and report an event. The setters only store
 * fields, so values set after creation never reach the views already built.
 */
package com.nortator.games.sdk.core.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortator.games.sdk.core.base.BaseDialog;
import com.nortator.games.sdk.core.utils.PlatformDataReport;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 自定義彈窗
 */
public class CustomDialog extends BaseDialog {

    private String titleText;
    private String tipText;
    private onLeftClickListener leftClick;
    private onRightClickListener rightClick;
    /**
     * Both dismiss flags default to true, so a button closes the dialog after its callback unless
     * an overload passes false.
     */
    private boolean leftClickDismiss = true;
    private boolean rightClickDismiss = true;
    private TextView message;
    private Button left;
    private Button right;
    private String leftText;
    private String rightText;
    private boolean isShowBack = false;
    private boolean isShowClose = false;
    /**设置弹框文字显示位置*/
    private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL ;


    public CustomDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData writes into the message and button
        // views that initView looks up.
        initView();
        initData();

    }

    /**設置標題*/
    public CustomDialog setTitle(String title) {
        this.titleText = title;
        return this;
    }

    /**設置提示内容*/
    public CustomDialog setMessage(String message) {
        this.tipText = message;
        return this;
    }

    /**设置返回按钮*/
    public CustomDialog setShowBack(boolean b) {
        this.isShowBack = b;
        return this;
    }

    /**设置关闭按钮*/
    public CustomDialog setShowClose(boolean b) {
        this.isShowClose = b;
        return this;
    }

    /**設置提示内容*/
    public CustomDialog setMessage(String message, int gravity) {
        // The gravity is applied only in initView, so it replaces the default left, vertically
        // centered alignment only when set before creation.
        this.tipText = message;
        this.gravity = gravity;
        return this;
    }

    /**左側button監聽*/
    public CustomDialog setLeftClickListener(onLeftClickListener leftClick) {
        this.leftClick = leftClick;
        return this;
    }

    /**左側button文本和監聽*/
    public CustomDialog setLeftClickListener(String leftText, onLeftClickListener leftClick) {
        this.leftText = leftText;
        this.leftClick = leftClick;
        return this;
    }

    /**左側button文本和監聽*/
    public CustomDialog setLeftClickListener(String leftText, onLeftClickListener leftClick, boolean leftClickDismiss) {
        this.leftText = leftText;
        this.leftClick = leftClick;
        // Passing false leaves the dialog open after the left callback runs; the shorter overloads
        // keep whatever flag is already stored.
        this.leftClickDismiss = leftClickDismiss;
        return this;
    }

    /**右側button監聽*/
    public CustomDialog setRightClickListener(onRightClickListener rightClickListener) {
        this.rightClick = rightClickListener;
        return this;
    }

    /**右側button文本和監聽*/
	public CustomDialog setRightClickListener(String rightText, onRightClickListener rightClickListener, boolean rightClickDismiss) {
		this.rightText = rightText;
		this.rightClick = rightClickListener;
		// Passing false leaves the dialog open after the right callback runs; the two-argument
		// overload keeps the stored flag.
		this.rightClickDismiss = rightClickDismiss;
		return this;
	}

    /**右側button文本和監聽*/
    public CustomDialog setRightClickListener(String rightText, onRightClickListener rightClickListener) {
        this.rightText = rightText;
        this.rightClick = rightClickListener;
        return this;
    }

    /**
     * The callback takes no arguments and runs before any dismiss, so the dialog is still showing
     * when it fires.
     */
    public interface onLeftClickListener{
        void onClick();
    }

    public interface onRightClickListener{
        void onClick();
    }


    @Override
    public void onClick(View v) {
        // The base class handles the click first; each id is then compared with a resource id
        // looked up by name on every click.
        super.onClick(v);
        if(v.getId() == ResourcesUtil.getId("dl_sdk_core_custom_dialog_left")){
            // A null listener is skipped, but the dialog still closes when leftClickDismiss is
            // true.
            if(leftClick != null){
                leftClick.onClick();
            }
            if(leftClickDismiss){
                dismiss();
            }
        }else if(v.getId() == ResourcesUtil.getId("dl_sdk_core_custom_dialog_right")){
            if(rightClick != null){
                rightClick.onClick();
            }
            if(rightClickDismiss){
                dismiss();
            }
        }
        // This is a separate if chain, so title bar ids are checked even after a button matched;
        // back and close dismiss whatever the button flags say, and each logs its own click event.
        if (v.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_back")) {
            PlatformDataReport.sharedInstance().sdkEventClick("返回按钮-点击");
            dismiss();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_close")) {
            PlatformDataReport.sharedInstance().sdkEventClick("关闭按钮-点击");
            dismiss();
        }
    }

    private void initData(){

        // Null or empty texts are skipped, leaving the message and button labels that the layout
        // defines.
        if(!TextUtils.isEmpty(tipText)){
            message.setText(tipText);
        }
        if(!TextUtils.isEmpty(leftText)){
            left.setText(leftText);
        }
        if(!TextUtils.isEmpty(rightText)){
            right.setText(rightText);
        }
    }

    private void initView(){
        View mCustomView = View.inflate(mActivity, ResourcesUtil.getLayout(mActivity,"dl_sdk_core_custom_dialog"),null);
        setContentView(mCustomView);
        // The back flag is passed as given and the close flag inverted, with the title from
        // getTitle() and customClick as handler so title bar clicks reach onClick.
        TitleUtils.getInstance().init(mCustomView, isShowBack, !isShowClose, getTitle(),customClick);
        message = (TextView) findViewById(ResourcesUtil.getId("dl_sdk_core_custom_dialog_message"));
        message.setGravity(gravity);
        left = (Button) findViewById(ResourcesUtil.getId("dl_sdk_core_custom_dialog_left"));
        right = (Button) findViewById(ResourcesUtil.getId("dl_sdk_core_custom_dialog_right"));
        left.setOnClickListener(customClick);
        right.setOnClickListener(customClick);

    }




    @Override
    protected String getTitle() {
        // A null or empty titleText falls back to the fixed default title text.
        String title = TextUtils.isEmpty(titleText)? "提示" : titleText;
        return title;
    }


}
