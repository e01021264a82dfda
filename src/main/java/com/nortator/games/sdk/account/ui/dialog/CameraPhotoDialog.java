/*
 * Shows a bottom-anchored avatar picker with three choices: take a photo, pick from the album, or
 * cancel. onCreate reports a page event, inflates the layout and wires each of the three buttons
 * to customClick, then onStart stretches the window to full width at the bottom. onClick reports
 * the chosen action, starts the camera behind a camera permission request or opens the album, and
 * dismisses the dialog for any of the three buttons.
 */
package com.nortator.games.sdk.account.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nortator.games.sdk.account.utils.AccDataReport;
import com.nortator.games.sdk.account.utils.CameraPhotoUtils;
import com.nortator.games.sdk.core.base.BaseDialog;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.permissions.interfaces.OnPermissionsCallback;
import com.nortator.games.sdk.core.utils.PhotoAlbumUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class CameraPhotoDialog extends BaseDialog {

    public CameraPhotoDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccDataReport.sharedInstance().sdkEventPage("选择头像弹框-展示");
        initView();
        setCanceledOnTouchOutside(true);
        /* 给窗口添加动画 */
        if (getContext() != null && getWindow() != null) {
            // Skipped when either the context or the window is null, so the dialog still shows,
            // just without the slide animation.
            getWindow().setWindowAnimations(ResourcesUtil.getStyle(getContext(), "dl_sdk_core_translate_anim"));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_open_camera")) {
            AccDataReport.sharedInstance().sdkEventClick("选择头像弹框-拍照按钮-点击");
            // The permission callbacks use only mActivity, not this dialog, so they still work
            // after the dismiss below has closed it; a denial only shows a toast asking the user
            // to turn on the camera permission in settings.
            PlatformSdk.requestPermissions(mActivity, "为了提供拍照设置头像功能，请您允许使用相机权限", new OnPermissionsCallback() {
                @Override
                public void onSuccess() {
                    CameraPhotoUtils.openCamera(mActivity);
                }

                @Override
                public void onFailed() {
                    PlatformUtils.showToast(mActivity, "相机权限未开启，请前往【设置】里开启后重试");
                }
            }, Manifest.permission.CAMERA);
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_local_photo")) {
            AccDataReport.sharedInstance().sdkEventClick("选择头像弹框-从手机相册选择-点击");
            PhotoAlbumUtils.openPhotoAlbum(mActivity, 23232);
        }
        // Reached for all three buttons, so cancel needs no branch of its own; for the camera it
        // runs right after the permission request starts, not after its result.
        dismiss();
    }

    private void initView() {
        setContentView(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_camera_photo_dialog"));
        findViewById(ResourcesUtil.getId("dl_sdk_acc_open_camera")).setOnClickListener(customClick);
        findViewById(ResourcesUtil.getId("dl_sdk_acc_local_photo")).setOnClickListener(customClick);
        findViewById(ResourcesUtil.getId("dl_sdk_acc_camera_photo_cancel")).setOnClickListener(customClick);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            // With bottom gravity, y lifts the window 50 pixels above the bottom edge of the
            // screen.
            lp.y = 50;
            window.setAttributes(lp);
        }
    }

}
