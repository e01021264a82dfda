/*
 * Shows an agree/disagree dialog whose layout and view ids are looked up by name at runtime and
 * whose window is sized on each show. Callers chain setMessage and setCallback before the first
 * show, because onCreate reads the message once when it builds the content. Each button dismisses
 * the dialog and then reports the choice through the callback.
 */
package cn.udesk.permission;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.udesk.R;
import cn.udesk.UdeskUtil;

import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 服务协议弹窗
 */
public class XPermissionDialog extends Dialog {

    /**
     * The message and callback fields are static, so the message and callback set on one dialog
     * carry over to every later instance.
     */
    private Activity mActivity;
    private TextView messageTV;
    private static String tipText = "";
    private static DismissCallback callback;

    public XPermissionDialog(Activity activity) {
        super(activity, R.style.dl_sdk_service_dialog_style);
        this.mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before any content view is set, or Android
        // throws; setContentView only comes further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);

        if (getWindow() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            UdeskUtil.hideBottomUIMenu(getWindow());
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        setCanceledOnTouchOutside(false);
        // With both touch-outside and back-key cancelling off, the user can close the dialog only
        // through the two buttons.
        setCancelable(false);
        setContentView(View.inflate(mActivity, ResourcesUtil.getLayout(mActivity, "dl_sdk_service_dialog"), null));

        messageTV = (TextView) findViewById(ResourcesUtil.getId("dl_service_dialog_message"));

        // If the stored message is empty, the text that the layout itself defines stays in place.
        if (!TextUtils.isEmpty(tipText)) {
            messageTV.setText(tipText);
        }

        findViewById(ResourcesUtil.getId("dl_sdk_service_dialog_disagree")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before notifying means the callback always runs with the dialog
                // already closed, so it may open another dialog or finish the activity.
                dismiss();
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
        findViewById(ResourcesUtil.getId("dl_sdk_service_dialog_agree")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });
    }

    @Override
    public void show() {
        // Sizing happens after super.show() and again on every show, so a later show also
        // reapplies the tablet or phone size in dp through dip2px.
        super.show();

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                if (UdeskUtil.isPad(getContext())) {
                    params.width = UdeskUtil.dip2px(getContext(), 380);
                    params.height = UdeskUtil.dip2px(getContext(), 270);
                } else {
                    params.width = UdeskUtil.dip2px(getContext(), 300);
                    params.height = UdeskUtil.dip2px(getContext(), 242);
                }
                params.gravity = Gravity.CENTER;
                window.setAttributes(params);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        UdeskUtil.setAndroidP(getWindow());
    }

    /**
     * 弹窗消息
     */
    public XPermissionDialog setMessage(String text) {
        // The text is written to the static field, so null and empty are both stored as "", which
        // makes onCreate keep the layout's default text.
        this.tipText = TextUtils.isEmpty(text) ? "" : text;
        return this;
    }

    /**
     * 设置监听
     */
    public XPermissionDialog setCallback(DismissCallback dismissCallback) {
        // A null callback is allowed; the buttons then only dismiss.
        this.callback = dismissCallback;
        return this;
    }

    /**
     * 同意结果监听
     */
    public interface DismissCallback {
        /**
         * @param isAgree 是否同意
         */
        void onResult(boolean isAgree);
    }
}
