/*
 * Base for the launcher's dialogs: it makes the window full-screen with translucent status and
 * navigation bars, blocks cancelling, optionally applies a fade animation, and closes the soft
 * keyboard when the window is touched. Clicks on any view given customClick go to onClick, which
 * subclasses override. Because onCreate configures the window, subclasses call super.onCreate
 * before setting their own content.
 */
package com.nortator.games.sdk.launcher.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nortator.games.sdk.core.utils.CustomClickListener;
import com.nortator.games.sdk.core.utils.NotchUtil;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 自定义dialog基类，该类提供了一般dialog的属性
 *
 */
public class BaseDialog extends Dialog {

    /**
     * Read only inside onCreate, so setAddAnimation has to be called before the dialog is first
     * shown to have any effect.
     */
    private boolean isAddAnimation = true;   //是否添加窗口动画

    public BaseDialog(Activity context) {
        // The theme is looked up by resource name through the application context.
        super(context, ResourcesUtil.getStyle(context.getApplicationContext(), "dl_sdk_launcher_dialog_style"));
    }

    public BaseDialog(Activity context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseDialog(Activity context, boolean cancelable,
                         DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    /**
     * 将点击事件转交给 onClick 处理
     *
     */
    protected CustomClickListener customClick = new CustomClickListener() {
        @Override
        protected void onViewClick(View v) {
            BaseDialog.this.onClick(v);
        }
    };

    public void setAddAnimation(boolean addAnimation) {
        isAddAnimation = addAnimation;
    }

    /**
     * requestWindowFeature has to run before super.onCreate and any setContentView, because
     * Android refuses window features once content has been added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //防止 状态栏显示
        if (getWindow() != null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            NotchUtil.hideBottomUIMenu(getWindow());//隐藏navigationBar
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        ResourcesUtil.init(getContext());
        //设置默认点击空白处不可取消
        setCanceledOnTouchOutside(false);
        // Both outside-touch and back-key cancel are off, so closing is left to the subclass's own
        // controls or a call to dismiss().
        setCancelable(false);
        if (getContext() != null && getWindow() != null && isAddAnimation) {
            getWindow().setWindowAnimations(ResourcesUtil.getStyle(getContext(), "dl_sdk_launcher_dialog_alpha_anim"));
        }
        //按下时关闭软键盘
        View decorView = getWindow() != null ? getWindow().getDecorView() : null;
        if (null != decorView) {
            decorView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        PlatformUtils.closeInputMethod(BaseDialog.this);
                    }
                    // Returning false leaves the touch unconsumed, so normal dispatch continues
                    // after the keyboard is closed.
                    return false;
                }
            });
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Notch handling is applied to the window each time it is attached.
        NotchUtil.setAndroidP(getWindow());
    }
    /**
     * 点击事件的逻辑处理
     */
    public void onClick(View v) {

    }
}
