/*
 * Shows the app's runtime permissions as a list of rows, each with a button that reflects whether
 * the permission is granted. initView looks up the views, uses setPermissionContainer to show only
 * the rows for permissions the manifest declares, and then calls setBtnView to paint the buttons;
 * initEvent then attaches the shared click listener. onClick handles every tap, with a static
 * timestamp that drops rapid repeat taps. Most buttons close the dialog and open system settings,
 * while the clipboard switch is a stored flag that is toggled in place.
 */
package com.nortator.games.sdk.launcher.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.launcher.utils.DialogManager;
import com.nortator.games.sdk.launcher.utils.LauncherLog;
import com.nortator.games.sdk.launcher.utils.PermissionUtils;

public class PermissionDialog extends BaseDialog {

    /**
     * The Activity is used for permission checks, settings navigation and child dialogs; the
     * application context is used for layout lookup and the stored clipboard flag.
     */
    private final Activity mActivity;
    private final Context mContext;
    private ImageView mCloseBtn;
    private RelativeLayout mInstallContainer;
    private RelativeLayout mFileContainer;
    private RelativeLayout mLocationContainer;
    private RelativeLayout mCameraContainer;
    private RelativeLayout mMicroPhoneContainer;
    private RelativeLayout mWriteSysContainer;

    private Button mInstallBtn;
    private Button mFileBtn;
    private Button mLocationBtn;
    private Button mCameraBtn;
    private Button mMicroPhoneBtn;
    private Button mWriteSysBtn;
    private Button mNotificationBtn;
    private ImageView mClipboardSwitch;

    public PermissionDialog(Activity ctx) {
        super(ctx);
        this.mActivity = ctx;
        this.mContext = ctx.getApplicationContext();
        // Screen size and design are set up before the dialog is shown and again on every focus
        // change.
        PlatformUtils.setScreenSizeAndDesign(ctx);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Button states are recomputed on every focus gain or loss, so they pick up any grant that
        // changed while another window had focus.
        setBtnView();
        // 旋转屏幕更换布局
        PlatformUtils.setScreenSizeAndDesign(mActivity);
    }

    private void initView() {
        setContentView(ResourcesUtil.getLayout(mContext, "dl_sdk_permission_dialog"));
        mInstallContainer = findViewById(ResourcesUtil.getId("dl_sdk_permission_install_container"));
        mFileContainer = findViewById(ResourcesUtil.getId("dl_sdk_permission_file_container"));
        mLocationContainer = findViewById(ResourcesUtil.getId("dl_sdk_permission_location_container"));
        mCameraContainer = findViewById(ResourcesUtil.getId("dl_sdk_permission_camera_container"));
        mMicroPhoneContainer = findViewById(ResourcesUtil.getId("dl_sdk_permission_microphone_container"));
        mWriteSysContainer = findViewById(ResourcesUtil.getId("dl_sdk_permission_write_sys_container"));
        // This must run before setBtnView, because setBtnView reads each container's visibility to
        // decide whether to touch its button.
        setPermissionContainer();
        mInstallBtn = findViewById(ResourcesUtil.getId("dl_sdk_permission_install_btn"));
        mFileBtn = findViewById(ResourcesUtil.getId("dl_sdk_permission_file_btn"));
        mLocationBtn = findViewById(ResourcesUtil.getId("dl_sdk_permission_location_btn"));
        mCameraBtn = findViewById(ResourcesUtil.getId("dl_sdk_permission_camera_btn"));
        mMicroPhoneBtn = findViewById(ResourcesUtil.getId("dl_sdk_permission_btn_microphone"));
        mWriteSysBtn = findViewById(ResourcesUtil.getId("dl_sdk_permission_write_sys_btn"));
        mNotificationBtn = findViewById(ResourcesUtil.getId("dl_sdk_permission_notification_btn"));
        mClipboardSwitch = findViewById(ResourcesUtil.getId("dl_sdk_permission_clipboard_btn"));
        mClipboardSwitch.setClickable(true);

        // All buttons must be looked up before this call; mCloseBtn is looked up afterwards
        // because setBtnView does not use it.
        setBtnView();
        mCloseBtn = findViewById(ResourcesUtil.getId("dl_sdk_permission_title_close"));
    }

    private void setBtnView() {
        // 存储空间
        boolean isHavePermission = PermissionUtils.isPermissionGranted(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && PermissionUtils.isPermissionGranted(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
        setViewPermissionStatus(mFileBtn, isHavePermission, mFileContainer.getVisibility() == View.VISIBLE);
        // 位置信息
        isHavePermission = PermissionUtils.isPermissionGranted(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionUtils.isPermissionGranted(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION);
        setViewPermissionStatus(mLocationBtn, isHavePermission, mLocationContainer.getVisibility() == View.VISIBLE);
        // 麦克风
        isHavePermission = PermissionUtils.isPermissionGranted(mActivity, Manifest.permission.RECORD_AUDIO);
        setViewPermissionStatus(mMicroPhoneBtn, isHavePermission, mMicroPhoneContainer.getVisibility() == View.VISIBLE);
        // 相机
        isHavePermission = PermissionUtils.isPermissionGranted(mActivity, Manifest.permission.CAMERA);
        setViewPermissionStatus(mCameraBtn, isHavePermission, mCameraContainer.getVisibility() == View.VISIBLE);
        // 安装
        isHavePermission = PermissionUtils.isPermissionGranted(mActivity, Manifest.permission.REQUEST_INSTALL_PACKAGES);
        setViewPermissionStatus(mInstallBtn, isHavePermission, mInstallContainer.getVisibility() == View.VISIBLE);

        // 写入系统设置
        isHavePermission = PermissionUtils.isPermissionGranted(mActivity, Manifest.permission.WRITE_SETTINGS);
        setViewPermissionStatus(mWriteSysBtn, isHavePermission, mWriteSysContainer.getVisibility() == View.VISIBLE);

        // 剪切板权限
        isHavePermission = PlatformSharedUtils.getClipBoardPermission(mContext);
        mClipboardSwitch.setBackgroundResource(ResourcesUtil.getMipmap(isHavePermission ? "dl_sdk_permission_switch_open" : "dl_sdk_permission_switch_close"));

        // 消息推送权限
        isHavePermission = PermissionUtils.hasNotificationPermission(mActivity);
        // The notification row is not managed by setPermissionContainer, so its button is always
        // updated.
        setViewPermissionStatus(mNotificationBtn, isHavePermission, true);
    }

    /**
     * 设置权限按钮状态
     *
     * @param btn                设置权限按钮
     * @param isHavePermission   是否有权限
     * @param isShowPermissionDo 是否需要进行权限操作
     */
    private void setViewPermissionStatus(Button btn, boolean isHavePermission, boolean isShowPermissionDo) {
        // When isShowPermissionDo is false the button is left exactly as the layout defined it,
        // whatever the grant state.
        if (isHavePermission && isShowPermissionDo) {
            btn.setText("已开启");
            btn.setBackgroundResource(ResourcesUtil.getDrawable("dl_sdk_permission_button_bg_gray"));
        } else if (isShowPermissionDo) {
            btn.setText("去设置");
            btn.setBackgroundResource(ResourcesUtil.getDrawable("dl_sdk_launcher_privacy_button_selector"));
        }
    }

    /**
     * Only sets rows to VISIBLE and never hides them; declared permissions with no matching case
     * are ignored, and a declared permission listed twice just sets the same row again.
     */
    private void setPermissionContainer() {
        for (String permission : PermissionUtils.getManifestPermissions(mActivity)) {
            switch (permission) {
                case Manifest.permission.REQUEST_INSTALL_PACKAGES:
                    mInstallContainer.setVisibility(View.VISIBLE);
                    break;
                case Manifest.permission.CAMERA:
                    mCameraContainer.setVisibility(View.VISIBLE);
                    break;
                case Manifest.permission.ACCESS_FINE_LOCATION:
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    mLocationContainer.setVisibility(View.VISIBLE);
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    mMicroPhoneContainer.setVisibility(View.VISIBLE);
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    mFileContainer.setVisibility(View.VISIBLE);
                    break;
                case Manifest.permission.WRITE_SETTINGS:
                    mWriteSysContainer.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The repeat-tap check runs first, so a rejected tap is dropped before any view is
        // compared.
        if (isFastDoubleClick()) {
            LauncherLog.i("按钮不能连续点击");
            return;
        }
        if (mActivity == null || mContext == null) {
            return;
        }
        // The clipboard switch is the only control that leaves the dialog open; close just
        // dismisses.
        if (view == mClipboardSwitch) {
            updateClipboardSwitch(mContext);
        } else if (view == mCloseBtn) {
            this.dismiss();
        } else if (view == mNotificationBtn) {
            // The dialog is dismissed before the notification request or settings screen is
            // launched.
            this.dismiss();
            PermissionUtils.requestNotify(this.mActivity);
        } else {
            this.dismiss();
            PermissionUtils.GoToSetting(mActivity);
        }
    }

    private void updateClipboardSwitch(final Context context) {
        // 未开启时直接开启，已开启时弹窗确认是否关闭
        boolean isHavePermission = PlatformSharedUtils.getClipBoardPermission(context);
        // Turning the flag on needs no confirmation; the image is then chosen from the flag read
        // back, so it shows what was actually stored.
        if (!isHavePermission) {
            PlatformSharedUtils.setClipBoardPermission(context, true);
            mClipboardSwitch.setBackgroundResource(ResourcesUtil.getMipmap(PlatformSharedUtils.getClipBoardPermission(context) ? "dl_sdk_permission_switch_open" : "dl_sdk_permission_switch_close"));
        } else {
            // Turning the flag off goes through a confirmation dialog opened via the DialogManager
            // singleton; cancel does nothing, so the switch stays on.
            CommonDialog.Builder builder = new CommonDialog.Builder(mActivity);
            CommonDialog dialog = builder.setContent("关闭剪切板权限后，应用将无法获取到您剪切板的内容，部分使用剪切板的功能也将无法正常使用，确认要关闭吗？")
                    .setNegativeText("取消")
                    .setPositiveText("确认")
                    .setOnClickListener(new CommonDialog.OnCommonClickListener() {
                        @Override
                        public void onClickNegativeBtn() {

                        }

                        @Override
                        public void onClickPositionBtn() {
                            PlatformSharedUtils.setClipBoardPermission(context, false);
                            mClipboardSwitch.setBackgroundResource(ResourcesUtil.getMipmap(PlatformSharedUtils.getClipBoardPermission(context) ? "dl_sdk_permission_switch_open" : "dl_sdk_permission_switch_close"));
                        }
                    }).build();
            dialog.setAddAnimation(false);
            DialogManager.Holder.instance.openDialog(dialog);
        }
    }

    /**
     * Must run after initView, since every view registered here is looked up there.
     */
    private void initEvent() {
        mInstallBtn.setOnClickListener(customClick);
        mFileBtn.setOnClickListener(customClick);
        mLocationBtn.setOnClickListener(customClick);
        mCameraBtn.setOnClickListener(customClick);
        mMicroPhoneBtn.setOnClickListener(customClick);
        mNotificationBtn.setOnClickListener(customClick);
        mWriteSysBtn.setOnClickListener(customClick);
        mCloseBtn.setOnClickListener(customClick);
        mClipboardSwitch.setOnClickListener(customClick);
    }

    /**
     * Static, so it is shared by every PermissionDialog instance; it starts at 0, so the first tap
     * is always accepted.
     */
    private static long lastClickTime;
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A tap within 500 ms of the last accepted tap is rejected and does not move
        // lastClickTime. Example: accepted at 1000 ms, a tap at 1300 ms is dropped, and a tap at
        // 1600 ms is accepted. A gap of exactly 0 ms or a negative gap is accepted.
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
