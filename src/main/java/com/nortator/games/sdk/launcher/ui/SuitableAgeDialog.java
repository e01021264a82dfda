/*
 * Shows an age-suitability message taken from SuitableAgeConfig and reports its closing through
 * SuitableAgeCallback. onCreate calls initView to inflate the layout and find the views, then
 * initData to fill the message, size the panel by orientation and clamp it to the screen. Pressing
 * the positive button dismisses the dialog and then calls onDismiss.
 */
package com.nortator.games.sdk.launcher.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.launcher.config.SuitableAgeConfig;
import com.nortator.games.sdk.launcher.interfaces.SuitableAgeCallback;

public class SuitableAgeDialog extends BaseDialog {

    /**
     * 适龄提示的内容
     */
    private TextView mMessage;
    private LinearLayout mLinearLayout;
    private Context mContext;

    /**
     * Static, so constructing a new dialog replaces the callback of any earlier one.
     */
    private static SuitableAgeCallback callback = null;

    private ScrollView mPrivacyScrollView;

    public SuitableAgeDialog(Activity activity, SuitableAgeCallback dialogCallback) {
        super(activity);
        // The application context is used for resources, the orientation check and the window
        // service.
        this.mContext = activity.getApplicationContext();
        callback = dialogCallback;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	initView();
    	initData();
    }

    /**
     * 设置点击事件
     */
    @Override
    public void onClick(View v) {
        // Only the positive button is handled; the dialog is dismissed before the callback runs.
        if (v.getId() == ResourcesUtil.getId( "positive")) {
            dismiss();
            if (callback != null) {
                callback.onDismiss();
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        String age = SuitableAgeConfig.getAge();
        String message = SuitableAgeConfig.getMessage();
        if (!TextUtils.isEmpty(message)) {
            // HTML collapses raw newlines, so each is turned into a break tag before parsing. Both
            // the $(age) and ${age} placeholders are replaced with the configured age.
            message = message.replace("\n", "<br />");
            if (message.contains("$(age)")) {
                message = message.replace("$(age)", age);
            }
            if (message.contains("${age}")) {
                message = message.replace("${age}", age);
            }
            mMessage.setText(Html.fromHtml(message));
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLinearLayout.getLayoutParams();
        // Landscape uses the qb_px_400 width, and portrait uses qb_px_333 and lets the scroll view
        // wrap its content.
        if (!PlatformUtils.getLauncherIsVertical(mContext)) {
            int dimen = ResourcesUtil.getDimen("qb_px_400");
            layoutParams.width = (int) mContext.getResources().getDimension(dimen);
        } else {
            int dimen = ResourcesUtil.getDimen("qb_px_333");
            mPrivacyScrollView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = (int) mContext.getResources().getDimension(dimen);
        }
        mLinearLayout.setLayoutParams(layoutParams);
        setLayoutAdaptation(layoutParams);
    }

    /**
     * 适配Dialog布局，防止宽高超出屏幕
     */
    public void setLayoutAdaptation(ViewGroup.LayoutParams params) {
        WindowManager wm2 = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics2 = new DisplayMetrics();
        wm2.getDefaultDisplay().getMetrics(metrics2);
        int screenWidth = metrics2.widthPixels;
        int screenHeight = metrics2.heightPixels;

        //布局没加载之前,重新测量宽高
        mLinearLayout.measure(0, 0);
        float width = params.width;
        float height = mLinearLayout.getMeasuredHeight();

        //如果布局宽度大于屏幕宽度，宽度等于屏幕宽度
        if (width > screenWidth) {
            params.width = screenWidth;
        }

        //如果布局高度大于屏幕高度，高度等于屏幕高度
        if (height > screenHeight) {
            // Overflowing panels are capped at screen height, with the scroll view set to height /
            // 1.5 − 70 px; for example, 1080 gives 720 − 70 = 650. The touch listener stops the
            // parent from intercepting until ACTION_UP so the text scrolls, and returning false
            // leaves the event to the scroll view.
            params.height = screenHeight;
            mPrivacyScrollView.measure(0, 0);
            mPrivacyScrollView.getLayoutParams().height = (int) (params.height / 1.5) - 70;
            mPrivacyScrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    //父布局 不能拦截子view touch事件
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        //还原父布局 继续拦截 滑动事件
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        setContentView(ResourcesUtil.getLayout(mContext, "dl_sdk_launcher_suitable_age_dialog"));
        mLinearLayout = ((LinearLayout)findViewById(ResourcesUtil.getId("privacy_linearlayout")));
        mMessage = ((TextView) findViewById(ResourcesUtil.getId("message")));
        mPrivacyScrollView = (ScrollView) findViewById(ResourcesUtil.getId("privacy_scroll_view"));

        View mPositiveButton = findViewById(ResourcesUtil.getId( "positive"));
        mPositiveButton.setOnClickListener(customClick);
    }
}
