/*
 * Shows the full-screen landing dialog where the player picks a login method, and sends each
 * button to guest, passport, WeChat, channel or authorization-code login. onViewCreated runs
 * initView, then initData, then initEvent. initView finds the views, builds the privacy text and
 * marks the last-used method. initData loads the images and decides which buttons and whether the
 * privacy checkbox appear, from AccConfig, platform config and the fragment arguments. initEvent
 * binds the clicks, the checkbox, the back key and a ten-tap logo gesture. onClick filters blocked
 * or repeated taps, checks network and consent, sets AccConfig.nowLoginType and hands off to a
 * plugin or to fragmentHandleAble; a SyncObserver registration lets other code swap the button row
 * for the auto-login tip until onDestroy unregisters it.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.bean.account.LoginResultInfo;
import com.nortator.games.sdk.account.code.LoginType;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.plugins.AccountPluginsUtils;
import com.nortator.games.sdk.account.plugins.ChannelSdk;
import com.nortator.games.sdk.account.plugins.LoginCommon;
import com.nortator.games.sdk.account.plugins.LoginGuest;
import com.nortator.games.sdk.account.plugins.LoginWeChat;
import com.nortator.games.sdk.account.utils.AccDataReport;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.account.utils.AuthTimer;
import com.nortator.games.sdk.commonutils.manager.SyncObserver;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class LoginFragment extends BaseDialogFragment implements SyncObserver.OnSyncListener {

    /**
     * Alpha animation played on the privacy hint image; its listener keeps isAnimationIng in step
     * so checkPrivacyForLogin does not restart the hint while it is running.
     */
    private Animation mAnimation;
    private RelativeLayout guestLogin, commonLogin, wechatLogin, webcastLogin;
    private Button channelLogin;
    private Button guestButton, commonButton, wechatButton, webcastButton;
    private LinearLayout llLoginButton, llAutoLoginTip;
    private ImageView backGame, staffService, suitableAge, backgroundImg, loginLogo, versionInfo;
    private FrameLayout privacyParent;
    private CheckBox privacyCheckBox;
    private ImageView privacyCheckBoxAnimal;
    /**
     * The bitmaps are kept in fields so onDestroy can detach them from their views and drop the
     * references.
     */
    private Bitmap backgroundBitmap;
    private Bitmap loginLogoBitmap;
    private Bitmap suitableAgeBitmap;

    /**
     * Three-second window for the logo tap gesture; it is created on the first tap and set back to
     * null once the tenth tap is reached.
     */
    private CountDownTimer downTimer;
    /**
     * Taps counted inside the current logo window; reset to 0 when the window ends early or when
     * ten taps are reached.
     */
    private int loginLogoClickCnt;

    /**
     * Static, so the 500 ms double-tap window is shared by every LoginFragment instance and
     * outlives a recreated fragment.
     */
    private static long lastClickTime;
    /**
     * Both flags are static and initData only ever sets them to true, so a value set by one
     * instance is still seen by later instances in the same process.
     */
    private static boolean isOnlyGuestLogin = false;
    private static boolean isOnlyWebcastLogin = false;

    /**
     * Long screen side divided by short side, so it is at least 1; onCreateView recomputes it only
     * in portrait mode, otherwise the 1.8 default stays.
     */
    private float scale = 1.8f;

    @Override
    protected String getTitle() {
        return "登录面板";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the config asks for a transparent background, the transparent no-title style is
        // applied here; initView also clears the parent layout colour under the same flag.
        if (PlatformSdk.config().getConfigBoolValue("is_login_background_transparent"))
            setStyle(STYLE_NO_TITLE, ResourcesUtil.getStyle(getContext(), "dl_sdk_core_dialog_style_transparent"));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The dialog window gets the application-panel type only when
        // AccountPluginsUtils.getYingYongBao() returns an object; getWindow can return null, hence
        // the inner check.
        if (AccountPluginsUtils.getYingYongBao() != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            }
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;

        final boolean vertical = PlatformSdk.config().isVertical();
        // In portrait the layout is chosen by aspect ratio: a 1080x2400 screen gives 2.22 and uses
        // the normal portrait layout, while a 1768x2208 screen gives about 1.25, below 1.4, and
        // uses the fold layout.
        if (vertical) {

            float width = PlatformUtils.getScreenWidthSize(getContext());
            float height = PlatformUtils.getScreenHeightSize(getContext());

            if (width > height) {
                scale = width / height;
            } else {
                scale = height / width;
            }
            PlatformLog.i("手机屏幕宽高比例 : " + scale + " ,width= " + width + " ,height= " + height);

            if (scale < 1.4f) {
                rootView = inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_login_port_fold"), container, false);
            } else {
                rootView = inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_login_port"), container, false);
            }
        } else {
            rootView = inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_login_land"), container, false);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //数据上报：展示页
        AccDataReport.sharedInstance().sdkEventPage("着陆页-展示");

        // Order matters: initView assigns every view field, versionInfo included, that initData
        // and initEvent read, so running initData first would hit null views.
        initView(view);
        initData();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        // While a channel auto-login is running, set in the channel branch below, every tap on the
        // page is ignored.
        if (AccConfig.channelAutoLogin) {
            AccDataReport.sharedInstance().i("Channel自动登录中,按钮不能点击");
            AccLog.i("Channel自动登录中,按钮不能点击");
            return;
        }
        // These guards run before any branch, so a rejected tap produces no click report for the
        // button itself.
        if (isFastDoubleClick()) {
            AccDataReport.sharedInstance().i("按钮不能连续点击");
            AccLog.i("按钮不能连续点击");
            return;
        }

        if (fragmentHandleAble == null) {
            AccDataReport.sharedInstance().i("fragmentHandleAble 为null, 不能点击");
            AccLog.i("fragmentHandleAble 为null, 不能点击");
            return;
        }

        // The age tip and the back button are handled before the network check, so both work
        // offline; every later button needs a connection.
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_login_suitable_age")) {
            //数据上报：点击适龄提示按钮
            AccDataReport.sharedInstance().sdkEventClick("着陆页-适龄提示按钮-点击");
            fragmentHandleAble.switchDialog("SUITABLE_AGE", new Bundle());
            return;
        }

        final Bundle fromBundle = new Bundle();

        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_login_back_game")) {
            //数据上报：点击返回游戏按钮
            AccDataReport.sharedInstance().sdkEventClick("着陆页-返回游戏按钮-点击");

            // Going back reports a cancelled login through Account.loginCallback with the saved
            // login type and the LOGIN_CANCEL code and message, then closes the hosting activity.
            int loginType = AccSharedUtils.getLoginType(getContext());
            LoginResultInfo loginResultInfo = new LoginResultInfo(2, loginType, "", ErrorResult.LOGIN_CANCEL.getCode(), ErrorResult.LOGIN_CANCEL.getMessage());
            Account.loginCallback.onResult(loginResultInfo);

            fragmentHandleAble.finishActivity();
            return;
        }

        //检查网络是否可用
        if (!HttpUtils.isNetworkConnected(getActivity())) {
            AccDataReport.sharedInstance().i(ErrorResult.NETWORK_EXCEPTION.getMessage());
            PlatformUtils.showToastOne(getActivity(), ErrorResult.NETWORK_EXCEPTION.getMessage());
            return;
        }

        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_login_service")) {

            //数据上报：人工客服按钮点击
            AccDataReport.sharedInstance().sdkEventClick("着陆页-人工客服按钮-点击");
            // Customer service needs only the network, not privacy consent.
            AccountPluginsUtils.openCustomerService(getActivity());

        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_guest_login")) {

            //检测用户是否同意了隐私协议
            if (!checkPrivacyForLogin()) {
                return;
            }

            // Each login branch records the chosen method in AccConfig.nowLoginType before handing
            // off.
            AccConfig.nowLoginType = LoginType.GUEST;//游客登录

            // The bundle marks this landing page as the origin, under the keys the next page
            // receives.
            fromBundle.putString("LOGIN_LAST_PAGE_TAG", "LANDING");
            fromBundle.putInt("LOGIN_FROM_PAGE_TYPE", 0);

            //数据上报：游客登录按钮点击
            AccDataReport.sharedInstance().sdkEventClick("着陆页-游客登录按钮-点击");

            // With guest as the sole method the guest request is sent straight away; otherwise the
            // guest login dialog opens with the same bundle.
            if (isOnlyGuestLogin) {
                guestLoginRequest(fromBundle);
            } else {
                fragmentHandleAble.switchDialog("GUEST_LOGIN", fromBundle);
            }

        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_common_login")) {

            if (!checkPrivacyForLogin()) {
                return;
            }

            AccConfig.nowLoginType = LoginType.COMMON;//游戏通行证登录
            fromBundle.putString("LOGIN_PAGE", "COMMON_LOGIN");

            fromBundle.putString("LOGIN_LAST_PAGE_TAG", "LANDING");
            fromBundle.putInt("LOGIN_FROM_PAGE_TYPE", 0);

            //数据上报：进行游戏通行证登录
            AccDataReport.sharedInstance().sdkEventClick("着陆页-通行证登录按钮-点击");

            AccUtils.switchCommonLogin(fragmentHandleAble, fromBundle);

        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_wechat_login")) {

            if (!checkPrivacyForLogin()) {
                return;
            }

            // LoginWeChat.init is called on every WeChat tap, after consent is confirmed and
            // before the login request.
            LoginWeChat.init(getActivity());

            AccConfig.nowLoginType = LoginType.WECHAT;//微信登录

            //数据上报：微信登录按钮点击
            AccDataReport.sharedInstance().sdkEventClick("着陆页-微信登录按钮-点击");

            LoginWeChat.login(getActivity(), fragmentHandleAble);

        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_channel_login")) {
            //数据上报：立即登录按钮点击
            AccDataReport.sharedInstance().sdkEventClick("着陆页-立即登录按钮-点击");

            // When guest is the only method this button acts as the guest entry; initData makes it
            // visible in that case even with the account system off.
            if (isOnlyGuestLogin){
                AccLog.e("立即登录按钮-只有游客一种登录方式,触发游客登录");
                AccConfig.nowLoginType = LoginType.GUEST;
                guestLoginRequest(fromBundle);
                return;
            }

            //通行证登录 > Channel登录
            if (AccConfig.commonExists() && PlatformSdk.config().isAccountEnable()) {
                // Passport login wins when it is configured and the account system is on;
                // otherwise the channel SDK login runs.
                LoginCommon.getInstance().openLoginAuth(getActivity(), fragmentHandleAble);
            } else {
                AccConfig.nowLoginType = LoginType.CUSTOMIZED;//Channel登录
                // Setting channelAutoLogin blocks all further taps at the top of onClick, and the
                // sync update goes to the page key this fragment registered under, so onSyncUpdate
                // swaps the buttons for the auto-login tip.
                AccConfig.channelAutoLogin = true;
                SyncObserver.getInstance().onSyncUpdate(SyncObserver.TYPE_SHOW_AUTO_LOGIN, true, SyncObserver.PAGE_ACCOUNT_LOGIN_FRAGMENT);
                ChannelSdk.getInstance().login(getActivity(), Account.loginCallback);
            }
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_webcast_login")) {

            if (!checkPrivacyForLogin()) {
                return;
            }

            AccConfig.nowLoginType = LoginType.WEBCAST;
            fromBundle.putString("LOGIN_PAGE", "WEBCAST_LOGIN");

            //数据上报：授权码登录按钮点击
            AccDataReport.sharedInstance().sdkEventClick("着陆页-授权码登录按钮-点击");

            AccUtils.switchWebcastLogin(fragmentHandleAble, fromBundle);
        }
    }

    /**
     * 游客登录
     */
    private void guestLoginRequest(Bundle bundle) {
        // Passes this fragment, the bundle and fragmentHandleAble to LoginGuest; both callbacks
        // are empty, so nothing in this class reacts to the outcome.
        LoginGuest.getInstance().guestLogin(getActivity(), this, bundle, fragmentHandleAble, new OnRequestCallback() {
            @Override
            public void onRequestSuccess(Object result, Bundle bundle) {
            }

            @Override
            public void onRequestFailed(int code, String msg) {
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {

        //注册回调
        SyncObserver.getInstance().registerSyncListener(this, SyncObserver.PAGE_ACCOUNT_LOGIN_FRAGMENT);

        //设置背景图片
        backgroundBitmap = PlatformUtils.getBackgroundBitmap();
        // Falls back to the packaged shade_image when the platform holds no background bitmap; if
        // both are null the layout's own image stays.
        if (backgroundBitmap == null){
            backgroundBitmap = PlatformUtils.readBitMap(getActivity(), "shade_image");
        }
        if (backgroundBitmap != null) {
            backgroundImg.setImageBitmap(backgroundBitmap);
        }

        //设置登录logo
        loginLogoBitmap = PlatformUtils.readBitMap(getContext(), "login_logo");
        if (loginLogoBitmap != null) {
            //横屏时按屏幕宽度调整logo的尺寸和边距
            if (!PlatformSdk.config().isVertical()) { //横屏
                // The logo is scaled from a 1280x720 design; the margins use integer division, so
                // a 1920x1080 screen gives top 1080*22/720 = 33 and left 1920*32/1280 = 48 pixels.
                int screenWidth = PlatformUtils.getScreenWidthSize(getContext());
                int screenHeight = PlatformUtils.getScreenHeightSize(getContext());
                float topMargin = screenHeight * 22 / 720;
                float leftMargin = screenWidth * 32 / 1280;

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loginLogo.getLayoutParams();
                layoutParams.topMargin = (int) topMargin;
                layoutParams.leftMargin = (int) leftMargin;

                // inJustDecodeBounds reads only the mipmap's pixel size without allocating a
                // bitmap; that size is scaled by screenWidth/1280 and halved, so a 400x200 image
                // on a 1920-wide screen becomes 300x150.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(getResources(), ResourcesUtil.getMipmap("login_logo"), options);
                layoutParams.width = (options.outWidth * screenWidth / 1280) / 2;
                layoutParams.height = (options.outHeight * screenWidth / 1280) / 2;
                loginLogo.setLayoutParams(layoutParams);

            }
            loginLogo.setImageBitmap(loginLogoBitmap);
        }


        Bundle bundleArgs = getArguments();

        // The back-to-game button shows only when the shared IS_LOGIN flag is true; otherwise the
        // AuthTimer is also cancelled.
        if ((boolean) PlatformSharedUtils.get(getContext(), "IS_LOGIN", false)) {
            backGame.setVisibility(View.VISIBLE);
        } else {
            backGame.setVisibility(View.GONE);
            AuthTimer.getInstance().cancelTimer();
        }

        // Only ages 8 and 12 map to an image; any other value leaves suitableAgeBitmap null and
        // the view keeps its layout image.
        int age = PlatformSdk.config().getConfigAgetValue("dl_sdk_suitable_age");
        if (age == 8) {
            suitableAgeBitmap = PlatformUtils.readBitMap(getContext(), "dl_sdk_acc_age_8");
        } else if (age == 12) {
            suitableAgeBitmap = PlatformUtils.readBitMap(getContext(), "dl_sdk_acc_age_12");
        }
        if (suitableAgeBitmap != null) {
            suitableAge.setImageBitmap(suitableAgeBitmap);
        }

        // Guest-only means guest is configured and none of passport, WeChat, channel or
        // authorization code is; webcast-only is the same test with guest and authorization code
        // swapped.
        if (!AccConfig.commonExists() && !AccConfig.wechatExists() && !AccConfig.channelExists()
                && !AccConfig.webcastExists() && AccConfig.guestExists()) {
            isOnlyGuestLogin = true;
        }
        if (!AccConfig.commonExists() && !AccConfig.wechatExists() && !AccConfig.channelExists() && AccConfig.webcastExists()
                && !AccConfig.guestExists()) {
            isOnlyWebcastLogin = true;
        }

        // With the account system on, isShowOneKeyLogin chooses between the one-tap button and the
        // separate method rows; with it off, those three rows are hidden and only the channel
        // button can remain.
        if (PlatformSdk.config().isAccountEnable()) {
            isShowOneKeyLogin(bundleArgs);
        } else {
            guestLogin.setVisibility(View.GONE);
            commonLogin.setVisibility(View.GONE);
            wechatLogin.setVisibility(View.GONE);
            if (!AccConfig.channelExists()) {
                channelLogin.setVisibility(View.GONE);
            }
            if (isOnlyGuestLogin) {
                channelLogin.setVisibility(View.VISIBLE);
            }
        }

        // This line alone sets the authorization-code row, which shows only when it is the sole
        // method.
        webcastLogin.setVisibility(isOnlyWebcastLogin ? View.VISIBLE : View.GONE);

        // When the privacy row shows, the checkbox always starts unchecked and the launcher is
        // told 0, so consent is asked for on each display; in landscape the version image moves up
        // 2dp, or down 3dp when the row is hidden.
        if (isShowPrivacy(bundleArgs)) {
            privacyParent.setVisibility(View.VISIBLE);
            privacyCheckBox.setChecked(false);
            PlatformSdk.launcher().setPrivacyCheckBox(getActivity(), 0);

            if (!PlatformSdk.config().isVertical()) {
                if (versionInfo != null) {
                    LinearLayout.LayoutParams layBt = (LinearLayout.LayoutParams) versionInfo.getLayoutParams();
                    layBt.topMargin = -PlatformUtils.dip2px(getContext(), 2);
                    versionInfo.setLayoutParams(layBt);
                }
            }
        } else {
            privacyParent.setVisibility(View.GONE);
            if (!PlatformSdk.config().isVertical()) {
                if (versionInfo != null) {
                    LinearLayout.LayoutParams layBt = (LinearLayout.LayoutParams) versionInfo.getLayoutParams();
                    layBt.topMargin = PlatformUtils.dip2px(getContext(), 3);
                    versionInfo.setLayoutParams(layBt);
                }
            }
        }

        // A children message of exactly -1 in portrait gives the checkbox and its hint image a 5dp
        // top margin; any other case resets both to 0.
        if ("-1".equals(PlatformSdk.config().getConfigStringValue("dl_sdk_user_guide_children_message")) && PlatformSdk.config().isVertical()) {
            FrameLayout.LayoutParams layBt = (FrameLayout.LayoutParams) privacyCheckBox.getLayoutParams();
            layBt.topMargin = PlatformUtils.dip2px(getContext(), 5);
            privacyCheckBox.setLayoutParams(layBt);

            FrameLayout.LayoutParams layAnimalBt = (FrameLayout.LayoutParams) privacyCheckBoxAnimal.getLayoutParams();
            layAnimalBt.topMargin = PlatformUtils.dip2px(getContext(), 5);
            privacyCheckBoxAnimal.setLayoutParams(layAnimalBt);
        } else {
            FrameLayout.LayoutParams layBt = (FrameLayout.LayoutParams) privacyCheckBox.getLayoutParams();
            layBt.topMargin = PlatformUtils.dip2px(getContext(), 0);
            privacyCheckBox.setLayoutParams(layBt);

            FrameLayout.LayoutParams layAnimalBt = (FrameLayout.LayoutParams) privacyCheckBoxAnimal.getLayoutParams();
            layAnimalBt.topMargin = PlatformUtils.dip2px(getContext(), 0);
            privacyCheckBoxAnimal.setLayoutParams(layAnimalBt);
        }

        //设置版本号
        Bitmap bumBitmap = PlatformUtils.readBitMap(getActivity(), "login_version_info");
        // Without a version image the view becomes INVISIBLE rather than GONE, so it still takes
        // its space in the layout.
        if (bumBitmap != null) {
            versionInfo.setVisibility(View.VISIBLE);
            versionInfo.setImageBitmap(bumBitmap);
        } else {
            AccLog.e("着陆页版号图片获取失败");
            versionInfo.setVisibility(View.INVISIBLE);
        }

        // getArguments may be null, as isShowPrivacy and isShowOneKeyLogin also accept.
        boolean isAutoLogin = bundleArgs != null && bundleArgs.getBoolean("IS_SHOW_AUTO_LOGIN", false);
        // IS_SHOW_AUTO_LOGIN in the arguments swaps the button row for the auto-login tip, the
        // same switch onSyncUpdate makes later.
        if (isAutoLogin) {
            llAutoLoginTip.setVisibility(View.VISIBLE);
            llLoginButton.setVisibility(View.GONE);
        } else {
            llAutoLoginTip.setVisibility(View.GONE);
            llLoginButton.setVisibility(View.VISIBLE);
        }

        // Only the portrait fold layout, where scale is below 1.4, gets the four method icons set
        // through AccUtils with size 55.
        if (PlatformSdk.config().isVertical()) {
            Resources resources = getContext().getResources();
            if (scale < 1.4f) {
                AccUtils.setLeftIcon(resources, commonButton, 55, "dl_sdk_acc_common_login_logo");
                AccUtils.setLeftIcon(resources, wechatButton, 55, "dl_sdk_acc_wechat_icon");
                AccUtils.setLeftIcon(resources, guestButton, 55, "dl_sdk_acc_guest_icon");
                AccUtils.setLeftIcon(resources, webcastButton, 55, "dl_sdk_acc_webcast_icon");
            }
        }

    }

    /**
     * Finds all view fields, places the top-right bar, marks the last-used method, builds the
     * clickable privacy text and loads the hint animation; initData depends on it having run.
     */
    private void initView(View view) {
        // The fade-in plays on the root view only when both the view and a context are present.
        if (getView() != null && getContext() != null) {
            Animation alphaIn = AnimationUtils.loadAnimation(getContext(),
                    ResourcesUtil.getAnim("dl_sdk_core_alpha_anim_in"));
            getView().startAnimation(alphaIn);
        }

        backgroundImg = (ImageView) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_background"));
        loginLogo = (ImageView) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_logo"));

        LinearLayout llRight = (LinearLayout) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_right_top_layout"));
        RelativeLayout.LayoutParams layBt = (RelativeLayout.LayoutParams) llRight.getLayoutParams();
        // The top-right bar is offset by the status bar height: downward in portrait, inward from
        // the right edge in landscape.
        if (PlatformSdk.config().isVertical()) {
            layBt.topMargin = PlatformUtils.getStatusBarHeightPX(getContext());
        } else {
            layBt.rightMargin = PlatformUtils.getStatusBarHeightPX(getContext());
        }
        llRight.setLayoutParams(layBt);
        backGame = (ImageView) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_back_game"));
        staffService = (ImageView) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_service"));
        suitableAge = (ImageView) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_suitable_age"));
        channelLogin = (Button) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_channel_login"));
        commonLogin = (RelativeLayout) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_common_login"));
        wechatLogin = (RelativeLayout) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_wechat_login"));
        guestLogin = (RelativeLayout) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_guest_login"));
        webcastLogin = (RelativeLayout) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_webcast_login"));

        commonButton = (Button) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_common_login_button"));
        wechatButton = (Button) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_wechat_login_button"));
        guestButton = (Button) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_guest_login_button"));
        webcastButton = (Button) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_webcast_login_button"));

        llLoginButton = (LinearLayout) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_ll_button"));
        llAutoLoginTip = (LinearLayout) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_ll_auto_login"));

        // Marks the last-used method from the saved login type; passport is marked only when an
        // account record exists for the saved uid.
        int loginType = AccSharedUtils.getLoginType(getContext());
        String uid = AccSharedUtils.getLoginUid(getContext());
        AccountInfo accountInfo = AccUtils.getAccountDataByUid(getContext(), uid);

        if (loginType == LoginType.COMMON && accountInfo != null) {
            view.findViewById(ResourcesUtil.getId("dl_sdk_acc_common_last_login")).setVisibility(View.VISIBLE);
        } else if (loginType == LoginType.WECHAT) {
            view.findViewById(ResourcesUtil.getId("dl_sdk_acc_wechat_last_login")).setVisibility(View.VISIBLE);
        } else if (loginType == LoginType.GUEST) {
            view.findViewById(ResourcesUtil.getId("dl_sdk_acc_guest_last_login")).setVisibility(View.VISIBLE);
        }else if (loginType == LoginType.WEBCAST) {
            view.findViewById(ResourcesUtil.getId("dl_sdk_acc_webcast_last_login")).setVisibility(View.VISIBLE);
        }

        LinearLayout llBottomLayout = (LinearLayout) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_bottom_layout"));
        // mutate gives this view its own drawable state, so alpha 128 of 255 does not change other
        // views that share the background resource.
        llBottomLayout.getBackground().mutate().setAlpha(128);

        privacyParent = (FrameLayout) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_privacy_parent"));
        privacyCheckBox = (CheckBox) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_privacy_checkbox"));
        privacyCheckBoxAnimal = (ImageView) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_privacy_checkbox_animal"));


        String agreementMessage = PlatformSdk.config().getConfigStringValue("dl_sdk_service_agreement_message");
        // Empty config values fall back to built-in titles; a children message of exactly -1 picks
        // the text resource without the ${children} placeholder.
        if (TextUtils.isEmpty(agreementMessage)) {
            agreementMessage = "《示例平台许可及服务协议》";
        }

        String privacyMessage = PlatformSdk.config().getConfigStringValue("dl_sdk_user_guide_message");
        if (TextUtils.isEmpty(privacyMessage)) {
            privacyMessage = "《示例平台隐私保护指引》";
        }

        String childrenMessage = PlatformSdk.config().getConfigStringValue("dl_sdk_user_guide_children_message");
        if (TextUtils.isEmpty(childrenMessage)) {
            childrenMessage = "《示例平台未成年人隐私保护指引》";
        }

        String content;
        if ("-1".equals(childrenMessage)) {
            content = getString(ResourcesUtil.getString("dl_sdk_acc_privacy_customer_text"))
                    .replace("${agreement}",agreementMessage)
                    .replace("${privacy}",privacyMessage);
        } else {
            content = getString(ResourcesUtil.getString("dl_sdk_acc_privacy_text"))
                    .replace("${agreement}",agreementMessage)
                    .replace("${privacy}",privacyMessage)
                    .replace("${children}",childrenMessage);
        }

        TextView privacyText = (TextView) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_privacy_text"));
        // getClickableSpan turns the titles into spans, LinkMovementMethod makes those spans
        // receive taps, and the transparent highlight hides the colour shown while one is pressed.
        privacyText.setText(AccUtils.getClickableSpan(getActivity(), content, true));
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明

        //设置版本号
        versionInfo = (ImageView) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_version_info"));

        // The listener tracks whether the hint animation is running so checkPrivacyForLogin can
        // skip restarting it and repeating the toast.
        mAnimation = AnimationUtils.loadAnimation(getContext(), ResourcesUtil.getAnim("dl_sdk_acc_login_check_alpha"));
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimationIng = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimationIng = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        RelativeLayout parentLayout = (RelativeLayout) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_parent"));

        //判断是否支持背景透明
        if (PlatformSdk.config().getConfigBoolValue("is_login_background_transparent")) {
            // Matches the transparent dialog style chosen in onCreate under the same config flag.
            parentLayout.setBackgroundColor(Color.TRANSPARENT);
        }

        //隐藏人工客服按钮
        boolean hideCustomerService = PlatformSdk.config().getConfigBoolValue("dl_sdk_hide_customer_service");
        // The dl_sdk_hide_customer_service flag hides the customer service icon; otherwise it is
        // shown.
        staffService.setVisibility(hideCustomerService ? View.GONE : View.VISIBLE);
    }


    /**
     * True between start and end of mAnimation; read only by checkPrivacyForLogin.
     */
    private boolean isAnimationIng = false;

    /**
     * 检测用户是否同意了隐私协议
     */
    private boolean checkPrivacyForLogin() {
        // Blocks login only if the checkbox exists and is unchecked, its row is visible, and
        // either the account system is on or the dis-auth privacy tag is set; for example, account
        // system off with the tag false returns true even with the box unchecked.
        if (null != privacyCheckBox && !privacyCheckBox.isChecked() && privacyParent.getVisibility() == View.VISIBLE
                && (PlatformSdk.config().isAccountEnable() || PlatformSharedUtils.getDisAuthPrivacyTag(getContext()))) {
            privacyCheckBoxAnimal.setVisibility(View.VISIBLE);

            // A tap while the hint is animating still returns false but starts no new animation
            // and shows no second toast.
            if (!isAnimationIng) {
                privacyCheckBoxAnimal.startAnimation(mAnimation);
                AccDataReport.sharedInstance().i("请先同意并勾选下方用户协议和指引");
                PlatformUtils.showToastOne(getActivity(), "请先同意并勾选下方用户协议和指引");
            }

            return false;
        }
        return true;
    }

    /**
     * 事件绑定
     */
    private void initEvent() {
        // All page buttons share customClick; the privacy checkbox and the logo get their own
        // listeners below.
        backGame.setOnClickListener(customClick);
        suitableAge.setOnClickListener(customClick);
        staffService.setOnClickListener(customClick);
        guestLogin.setOnClickListener(customClick);
        commonLogin.setOnClickListener(customClick);
        wechatLogin.setOnClickListener(customClick);
        channelLogin.setOnClickListener(customClick);
        webcastLogin.setOnClickListener(customClick);

        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box hides and clears the hint only if an animation is attached;
                // every change is reported and sent to the launcher as 1 or 0.
                if (isChecked) {
                    if (privacyCheckBoxAnimal.getAnimation() != null) {
                        privacyCheckBoxAnimal.setVisibility(View.GONE);
                        privacyCheckBoxAnimal.clearAnimation();
                    }
                }
                //数据上报 - 协议选框按钮点击
                AccDataReport.sharedInstance().sdkEventClick("着陆页-复选框按钮-点击", isChecked ? "选中" : "不选中");
                PlatformSdk.launcher().setPrivacyCheckBox(getActivity(), isChecked ? 1 : 0);
            }
        });

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes only the back-key press (ACTION_DOWN) and returns true, so back never
                // dismisses the dialog; it exits through the channel SDK when the account system
                // is off, or through DLCore otherwise.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    PlatformUtils.closeInputMethod(getDialog());
                    if (!PlatformSdk.config().isAccountEnable()) {
                        //如果是账号系统开关关闭,需要走原生退出
                        ChannelSdk.getInstance().exit(getActivity());
                    } else {
                        //账号系统开关未关闭,走自己的退出
                        DLCore.sharedInstance().exit(getActivity());
                    }
                    return true;
                }
                return false;
            }
        });

        // Ten logo taps within three seconds of the first one call setAppConfig; the first tap
        // starts the timer and every tap raises the count.
        if (loginLogo != null) {
            loginLogoClickCnt = 0;
            loginLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loginLogoClickCnt == 0) {
                        downTimer = new CountDownTimer(3000, 3000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                PlatformLog.d("LOGO计时结束 loginLogoClickCnt:" + loginLogoClickCnt);
                                // If the timer ends before the tenth tap, the count resets to 0 so
                                // the next tap opens a fresh window.
                                if (loginLogoClickCnt >= 10) {
                                    //数据上报 - 点击十次
                                    AccDataReport.sharedInstance().sdkEventClick("着陆页-游戏logo-点击十次");
                                    PlatformSdk.config().setAppConfig(getActivity());
                                } else {
                                    loginLogoClickCnt = 0;
                                }
                            }
                        };
                        PlatformLog.d("LOGO点击开始计数");
                        downTimer.start();
                    }

                    loginLogoClickCnt++;
                    // On exactly the tenth tap the timer is cancelled so onFinish does not run,
                    // then the event is reported, setAppConfig is called, and count and timer are
                    // reset.
                    if (loginLogoClickCnt == 10) {
                        PlatformLog.d("LOGO点击10次,取消计时");
                        if (downTimer != null) {
                            downTimer.cancel();
                            AccDataReport.sharedInstance().sdkEventClick("着陆页-游戏logo-点击十次");
                            PlatformSdk.config().setAppConfig(getActivity());
                            loginLogoClickCnt = 0;
                            downTimer = null;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            // -1 is MATCH_PARENT, so the dialog window fills the screen; drawing system bar
            // backgrounds with a transparent status bar lets the page show behind it.
            layoutParams.width = -1;
            layoutParams.height = -1;
            getDialog().getWindow().setAttributes(layoutParams);

            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getDialog().getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        //移除监听
        SyncObserver.getInstance().unRegisterSyncListener(SyncObserver.PAGE_ACCOUNT_LOGIN_FRAGMENT);

        // Detaches each bitmap from its view and drops both view and bitmap references, then
        // System.gc asks the VM for a collection.
        if (loginLogo != null) {
            loginLogo.setImageBitmap(null);
            loginLogo = null;
        }

        if (backgroundImg != null) {
            backgroundImg.setImageBitmap(null);
            backgroundImg = null;
        }

        if (suitableAge != null) {
            suitableAge.setImageBitmap(null);
            suitableAge = null;
        }

        if (loginLogoBitmap != null) {
            loginLogoBitmap = null;
        }

        if (backgroundBitmap != null) {
            backgroundBitmap = null;
        }

        if (suitableAgeBitmap != null) {
            suitableAgeBitmap = null;
        }

        System.gc();
    }


    /**
     * Rejected taps do not update lastClickTime, so the window counts from the last accepted tap:
     * accept at 1000 ms, reject at 1300 (300 apart), accept at 1600 (600 apart). A difference of 0
     * or less counts as a new tap.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }


    /**
     * Privacy shows only when the arguments allow it and the one-tap login is off, and the account
     * system is on or both dis-auth checks pass; with no arguments only the second part decides.
     * Example: IS_SHOW_PRIVACY true and IS_SHOW_ONE_KEY_LOGIN true gives false.
     */
    public boolean isShowPrivacy(Bundle bundleArgs) {
        boolean isNeedSdkAuth;
        if (bundleArgs != null) {
            isNeedSdkAuth = bundleArgs.getBoolean("IS_SHOW_PRIVACY", true)
                    && !bundleArgs.getBoolean("IS_SHOW_ONE_KEY_LOGIN", AccUtils.isOneKeyInitAndNoSwitchAccount());
        } else {
            isNeedSdkAuth = true;
        }

        return (PlatformSdk.config().isAccountEnable() || (PlatformSharedUtils.getDisAuthPrivacyTag(getContext()) && PlatformUtils.isDisauthorized())) && isNeedSdkAuth;
    }

    /**
     * One-tap login defaults to true without arguments, or to
     * AccUtils.isOneKeyInitAndNoSwitchAccount() when the key is missing, and is forced off when
     * passport is absent; then only the channel button or only the configured method rows show,
     * never both.
     */
    private void isShowOneKeyLogin(Bundle bundle) {
        boolean isOneKeyLogin = true;
        if (bundle != null) {
            isOneKeyLogin = bundle.getBoolean("IS_SHOW_ONE_KEY_LOGIN", AccUtils.isOneKeyInitAndNoSwitchAccount());
        }

        if (!AccConfig.commonExists()) {
            isOneKeyLogin = false;
        }

        channelLogin.setVisibility(isOneKeyLogin ? View.VISIBLE : View.GONE);

        if (!AccConfig.guestExists()) {
            guestLogin.setVisibility(View.GONE);
        } else {
            guestLogin.setVisibility(isOneKeyLogin ? View.GONE : View.VISIBLE);
        }

        if (!AccConfig.commonExists()) {
            commonLogin.setVisibility(View.GONE);
        } else {
            commonLogin.setVisibility(isOneKeyLogin ? View.GONE : View.VISIBLE);
        }

        if (!AccConfig.wechatExists()) {
            wechatLogin.setVisibility(View.GONE);
        } else {
            wechatLogin.setVisibility(isOneKeyLogin ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onSyncUpdate(final int tag, final Object obj) {
        AccDataReport.sharedInstance().i("LoginFragment onSyncUpdate", "type = " + tag + " object = " + obj);
        AccLog.d("LoginFragment onSyncUpdate type: " + tag + " object: " + obj);
        try {
            // Runs the view change through getHandler so it happens on that handler's thread; the
            // try catches only failures while posting. For TYPE_SHOW_AUTO_LOGIN, obj must be a
            // Boolean, since the cast runs later inside the Runnable.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (SyncObserver.TYPE_SHOW_AUTO_LOGIN == tag) {
                        if ((boolean) obj) {
                            llAutoLoginTip.setVisibility(View.VISIBLE);
                            llLoginButton.setVisibility(View.GONE);
                        } else {
                            llAutoLoginTip.setVisibility(View.GONE);
                            llLoginButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });


        } catch (Exception e) {
            AccLog.e("LoginFragment onSyncUpdate Login error");
        }
    }

}
