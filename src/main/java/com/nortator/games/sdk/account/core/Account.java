/*
 * Acts as the single entry point a game uses for account work: initialisation, history sync, the
 * login and re-login flows, the login panel, real-name checks, guest upgrade, account safety,
 * profile edits, account removal and feedback. init must run first. It stores the activity and its
 * application context in static fields, sets up the local database, analytics and channel plugins,
 * and then sets initSuccess. Every public flow checks initSuccess and the stored activity before
 * acting, and most also drop rapid repeat calls through ButtonUtils with their own Code id. The
 * login flows pick a page name from the requested or last stored login type, the configured
 * components and the saved tokens, and pass it to AccUtils.startAccountActivity. Profile and web
 * flows call AccountNetwork and finish their work in its asynchronous callbacks. State shared
 * across calls lives in static fields and in AccConfig.nowLoginType, which the login methods
 * overwrite.
 */
package com.nortator.games.sdk.account.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nortator.games.sdk.account.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.bean.account.LoginResultInfo;
import com.nortator.games.sdk.account.code.Code;
import com.nortator.games.sdk.account.code.LoginType;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.interfaces.OnUserInfoRequestCallback;
import com.nortator.games.sdk.account.interfaces.account.OnAvatarCallback;
import com.nortator.games.sdk.account.interfaces.account.OnGenderCallback;
import com.nortator.games.sdk.account.interfaces.account.OnNickCallback;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.plugins.AccountPluginsUtils;
import com.nortator.games.sdk.account.plugins.AceTp;
import com.nortator.games.sdk.account.plugins.ChannelSdk;
import com.nortator.games.sdk.account.plugins.LoginCommon;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.ui.AccountPageHandler;
import com.nortator.games.sdk.account.ui.dialog.CameraPhotoDialog;
import com.nortator.games.sdk.account.utils.AccDataReport;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.account.utils.CameraPhotoUtils;
import com.nortator.games.sdk.commonutils.fit.PlatformStorageUtil;
import com.nortator.games.sdk.commonutils.manager.SyncObserver;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.OnRealNameCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.BiUtils;
import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.core.utils.JsonParseUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Account {
    public static boolean isOneKeyCheckbox = false; // 判断一键登录控件是否选中

    /**
     * Written only by init. mContext is the application context, so it outlives the game activity.
     * mActivity is the game activity that every page launch, toast and network call here uses.
     */
    private static Context mContext = null;
    private static Activity mActivity = null;

    // 初始化标识
    private static boolean initSuccess = false;
    // 是否手动调用切换
    private boolean isSwitchAccount = false;
    /**
     * Holds the wrapper built by setLoginCallback, not the game's raw callback. It is static so
     * that login(int) and reLogin can pass it to ChannelSdk.login. If setLoginCallback has not run
     * yet, those calls pass null.
     */
    public static OnLoginCallback loginCallback;
    /**
     * Overwritten by each avatar call, even one later rejected by the init check. Only the most
     * recent caller's callback can receive a result, and it stays referenced after that result
     * arrives.
     */
    public static OnAvatarCallback avatarCallback;

    /**
     * Lazy, thread-safe singleton access. SingleHolder is loaded, and INSTANCE created, only on
     * the first call, and the JVM serialises class initialisation.
     */
    public static Account getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Initialization-on-demand holder. Class loading happens on first use of getInstance, so no
     * explicit locking is needed.
     */
    private static class SingleHolder {
        private static Account INSTANCE = new Account();
    }

    /**
     * While SingleHolder is still being initialised, the nested getInstance call on the same
     * thread sees INSTANCE as null, so the first construction passes. Any later construction, such
     * as through reflection, sees the existing instance and throws.
     */
    private Account() {
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 Account 对象!");
        }
    }

    /**
     * 初始化SDK
     *
     * @param activity 游戏上下文
     */
    public void init(Activity activity) {
        // Every failure path leaves initSuccess false, which causes the other public methods to
        // refuse work until init succeeds.
        try {
            AccDataReport.sharedInstance().i("登录初始化接口-调用");
            // A repeat call inside the double-click window returns before anything changes, so the
            // result of the previous init stands.
            if (ButtonUtils.isFastDoubleClick(Code.ID_1.getId())) {
                return;
            }
            if (null == activity) {
                AccLog.ee("初始化传入上下文对象为空,初始化失败");

                initSuccess = false;
                return;
            }
            // When the platform config turns the account system off, finding the common-account or
            // WeChat component counts as a configuration error. Init then aborts with a toast
            // instead of running half-configured.
            if (!PlatformSdk.config().isAccountEnable()) {
                if (AccConfig.commonExists() || AccConfig.wechatExists()) {
                    AccDataReport.sharedInstance().e("登录初始化接口-游戏配置错误","通行证或微信组件存在,是否多乐账号体系配置错误,初始化失败");

                    AccLog.ee("通行证或微信组件存在,是否多乐账号体系配置错误,初始化失败");

                    PlatformUtils.showToast(activity, "多乐账号体系配置错误，初始化失败");
                    initSuccess = false;
                    return;
                }
            }

            // Both references are stored before the subsystem setup so that later calls can use
            // them. If a step below throws, they remain set even though initSuccess is reset to
            // false.
            mActivity = activity;
            mContext = activity.getApplicationContext();

            //初始化本地数据库
            SqliteUtils.getInstance().initDB(mContext);
            // 初始化大数据
            BiUtils.getInstance().init(mContext);

            // 渠道初始化
            LoginCommon.getInstance().init(activity);
            ChannelSdk.getInstance().init(activity);

            // 对历史数据进行加密处理
            AccUtils.encryptHistoryData(mContext);
            AceTp.getInstance().initEx();
            // Set only after every step above finished without throwing. Later public calls read
            // this flag.
            initSuccess = true;

            AccDataReport.sharedInstance().i("登录初始化接口-初始化完成");

            AccLog.d("账号SDK初始化完成");
        } catch (Exception e) {
            // Any exception from the setup steps ends here, so a partly initialised SDK still
            // reports failure to every later call.
            initSuccess = false;

            AccDataReport.sharedInstance().e("登录初始化接口-初始化异常","异常信息：" + e);

            AccLog.e("账号SDK初始化异常:" + e.toString());
        }
    }

    /**
     * Returns the activity saved by init, or null if init never got that far.
     */
    public Activity getAppActivity() {
        return mActivity;
    }

    /**
     * 设置登录回调接口
     *
     * @param callback 回调实例
     */
    public void setLoginCallback(OnLoginCallback callback) {
        AccDataReport.sharedInstance().i("登录结果回调接口-调用");

        // Stores a wrapper rather than the raw callback, so that successful logins are reported to
        // AceTp before the game sees them.
        loginCallback = getLoginCallback(callback);
    }

    public boolean isSwitchAccount() {
        return isSwitchAccount;
    }

    /**
     * showLoginPanel sets this to true. Nothing in this class sets it back to false, so callers
     * must reset it themselves.
     */
    public void setSwitchAccount(boolean switchAccount) {
        isSwitchAccount = switchAccount;
    }

    /**
     * 同步历史账号数据
     *
     * @param accountList   游戏记录的历史账号
     * @param lastLoginType 游戏最后一次的登录方式（0游客,1通行证,2微信）
     */
    public void syncRecordInfo(List<AccountInfo> accountList, int lastLoginType) {
        // Runs at most once per install. The sync flag is saved after the first call that passes
        // the init check, whether or not any accounts arrived.
        AccDataReport.sharedInstance().i("历史账号同步接口-调用", "lastLoginType=" + lastLoginType);
        
        if (ButtonUtils.isFastDoubleClick(Code.ID_2.getId())) {
            return;
        }
        if (!initSuccess || null == mContext) {
            AccLog.e("SDK初始化失败或Activity对象为空，无法同步数据");
            return;
        }

        // The first call copies the game's history. Every later call only logs and returns.
        if (!AccSharedUtils.getSyncData(mContext)) {
            // 将游戏历史记录的账号存放到数据库
            if (accountList != null && accountList.size() > 0) {
                AccDataReport.sharedInstance().i("历史账号同步接口-调用", "同步过来的账号个数:" + accountList.size());

                AccLog.d("同步过来的账号个数:" + accountList.size());
                // Only type 5 (own auth code) and type 1 (common account) lists are written to the
                // database. For example, a list of three accounts with lastLoginType 2 stores no
                // rows but still saves login type 2 and marks the sync done.
                if (lastLoginType == 5) {
                    SqliteUtils.getInstance().syncWebcastAccounts(accountList);
                } else if (lastLoginType == 1) {
                    SqliteUtils.getInstance().syncCommonAccounts(accountList);
                }
            } else {
                AccDataReport.sharedInstance().i("历史账号同步接口-未同步过历史账号且本地无记录");

                AccLog.e("同步账号数据为空，账号信息同步失败");
            }
            AccLog.i("游戏同步过来的登录方式 = " + lastLoginType);

            // The game's last login type is saved even when the list was empty. login() and
            // reLogin read it later to choose a page.
            AccSharedUtils.setLoginType(mContext, lastLoginType);
            AccSharedUtils.setSyncData(mContext);
        } else {
            AccDataReport.sharedInstance().i("历史账号同步接口-同步过历史账号");

            AccLog.e("游戏历史数据已同步过,本次同步无效.");
        }
    }

    /**
     * 同步文件存储
     *
     * @param oldList 游戏传入旧数据path
     * @param newList 游戏传入新数据path
     */
    public void syncFileInfo(List<String> oldList, List<String> newList) {
        // One-shot like syncRecordInfo, except that the done flag is saved only when moveDataList
        // reports success. A failed move can therefore be retried on the next call.
        if (!AccSharedUtils.getSyncFile(mContext)) {
            if (PlatformStorageUtil.moveDataList(mActivity, oldList, newList)) {
                AccSharedUtils.setSyncFile(mContext);
            }
        } else {
            AccLog.e("游戏旧文件数据已同步过,本次同步无效.");
        }
    }

    /**
     * 打开登录页面，包括一键登录，游客登录，通行证登录
     *
     * @param loginType 1:通行证，2:微信，0:游客 4:渠道账号 5：多乐自有授权码
     */
    public void login(int loginType) {
        AccDataReport.sharedInstance().i("登录接口-调用", "loginType=" + loginType);

        if (ButtonUtils.isFastDoubleClick(Code.ID_3.getId())) {
            return;
        }
        // The requested type is recorded before the init and network checks, so
        // AccConfig.nowLoginType changes even when this call then fails.
        AccConfig.nowLoginType = loginType;

        AccLog.i("自定义登录类型接口, loginType = " + loginType);

        if (!initSuccess || null == mActivity || null == mContext) {
            AccDataReport.sharedInstance().e("登录接口-登录失败-初始化失败或页面为空", "登录失败 initSuccess = " + initSuccess + ", mActivity = " + mActivity+", Context = " + mContext);

            AccLog.e("SDK初始化失败或Activity对象为空，登录失败");
            AccUtils.loginFail();
            return;
        }

        // Clears the persisted logged-in flag. showAuthorizeLogin reads this flag and refuses to
        // run while it is false.
        PlatformSharedUtils.putAndApply(mActivity, "IS_LOGIN", false);

        // When offline, this variant reports a login failure through AccUtils.loginFail and opens
        // nothing. The no-argument login() shows the landing page instead.
        if (!HttpUtils.isNetworkConnected(mContext)) {
            AccDataReport.sharedInstance().e("登录接口-登录失败-网络异常展示着陆页");

            PlatformUtils.showToastOne(mActivity, ErrorResult.NETWORK_EXCEPTION.getMessage());
            AccUtils.loginFail();
            return;
        }

        // A branch runs only when the requested type matches and its component is configured. For
        // example, type 2 without the WeChat component matches no branch, and the method returns
        // without opening a page or reporting failure.
        if (loginType == LoginType.COMMON && AccConfig.commonExists()) {
            // 通行证登录
            if (AccUtils.isOneKeyInitAndNoSwitchAccount()) {
                // The one-key page takes priority over the plain common-account page whenever
                // AccUtils reports one-key ready and not in switch mode.
                AccUtils.startAccountActivity(mActivity, "ONE_KEY_LOGIN", null);
            } else {
                AccUtils.startAccountActivity(mActivity, "COMMON_LOGIN", null);
            }
        } else if (loginType == LoginType.WECHAT && AccConfig.wechatExists()) {
            // 微信登录
            AccUtils.startAccountActivity(mActivity, "WECHAT_LOGIN", null);
        } else if (loginType == LoginType.GUEST && AccConfig.guestExists()) {
            // 游客登录
            AccUtils.startAccountActivity(mActivity, "CHANNEL_GUEST_LOGIN", null);
        } else if (loginType == LoginType.CUSTOMIZED && AccConfig.channelExists()) {
            //渠道登录
            AccConfig.channelAutoLogin = true;
            // Notifies observers to show the auto-login state on the account login fragment before
            // the channel SDK starts. The wrapped loginCallback then receives the channel result.
            SyncObserver.getInstance().onSyncUpdate(SyncObserver.TYPE_SHOW_AUTO_LOGIN, true, SyncObserver.PAGE_ACCOUNT_LOGIN_FRAGMENT);
            ChannelSdk.getInstance().login(loginCallback);
        } else if (loginType == LoginType.WEBCAST && AccConfig.webcastExists()) {
            // 自有授权码登录
            AccUtils.startAccountActivity(mActivity, "SWITCH_WEBCAST_ACCOUNT", null);
        }
    }

    /**
     * 登录接口
     * 根据上次登录方式和本地Token选择对应的登录页面
     */
    public void login() {
        AccDataReport.sharedInstance().i("登录接口-调用");

        if (ButtonUtils.isFastDoubleClick(Code.ID_4.getId())) {
            return;
        }
        if (!initSuccess || null == mActivity || null == mContext) {
            AccDataReport.sharedInstance().e("登录接口-登录失败-初始化失败或页面为空", "登录失败 initSuccess = " + initSuccess + ", mActivity = " + mActivity+", Context = " + mContext);

            AccLog.e("SDK初始化失败或Activity对象为空，登录失败");
            AccUtils.loginFail();
            return;
        }

        // Cleared before the network check, so even an offline call leaves the user marked as not
        // logged in.
        PlatformSharedUtils.putAndApply(mActivity, "IS_LOGIN", false);

        // Offline handling opens the landing page and shows a toast, but does not call loginFail,
        // so the game gets no failure callback here.
        if (!HttpUtils.isNetworkConnected(mContext)) {
            AccDataReport.sharedInstance().e("登录接口-登录失败-网络异常展示着陆页");

            // 网络异常，调起登录主界面
            startLandingPage();
            PlatformUtils.showToastOne(mActivity, ErrorResult.NETWORK_EXCEPTION.getMessage());
            return;
        }
        // 获取上次登录方式
        AccConfig.nowLoginType = AccSharedUtils.getLoginType(mContext);

        // 上次登录方式为游客
        if (AccConfig.nowLoginType == LoginType.GUEST && AccConfig.guestExists() && PlatformSdk.config().isAccountEnable()) {
            if (AccUtils.isOneKeyInitAndNoSwitchAccount()) {
                AccDataReport.sharedInstance().i("登录接口-游客登录调起一键登录页面", "login 游客登录调起一键登录页面 = " + AccConfig.nowLoginType);

                AccLog.d("login 游客登录调起一键登录页面 = " + AccConfig.nowLoginType);
                AccUtils.startAccountActivity(mActivity, "ONE_KEY_LOGIN", null);
            } else {
                AccDataReport.sharedInstance().i("登录接口-自动登录展示着陆页");

                startLandingPage();
            }
        } else {
            // 有本地sdktoken和quickToken，快速登录
            if (PlatformSdk.config().isAccountEnable() &&
                    !TextUtils.isEmpty(PlatformSharedUtils.getQuickToken(mContext)) &&
                    !TextUtils.isEmpty(AccSharedUtils.getSdkToken(mContext))) {
                AccDataReport.sharedInstance().i("登录接口-自动登录-快速登录", "本地有SdkToken、quickToken,上次登录方式 = " + AccConfig.nowLoginType);

                AccLog.d("本地有SdkToken、quickToken,上次登录方式 = " + AccConfig.nowLoginType);
                AccUtils.startAccountActivity(mActivity, "QUICK_LOGIN", null);
            }
            // 本地无sdkToken时，取出数据库账号自动登录
            else if (TextUtils.isEmpty(AccSharedUtils.getSdkToken(mContext))) {
                AccDataReport.sharedInstance().i("登录接口-自动登录-无SdkToken", "本地没有SdkToken,上次登录方式 = " + AccConfig.nowLoginType);

                AccLog.d("本地没有SdkToken,上次登录方式 = " + AccConfig.nowLoginType);
                if (AccUtils.isOneKeyInitAndNoSwitchAccount()) {
                    AccDataReport.sharedInstance().i("登录接口-自动登录-一键登录", "login 调起一键登录页面 = " + AccConfig.nowLoginType);

                    AccLog.d("login 调起一键登录页面 = " + AccConfig.nowLoginType);
                    AccUtils.startAccountActivity(mActivity, "ONE_KEY_LOGIN", null);
                } else if (AccConfig.nowLoginType == LoginType.COMMON && AccConfig.commonExists()) {
                    // 登录方式为通行证，取出数据库账号自动登录
                    List<AccountInfo> userInfoList = AccUtils.getSwitchAccountData(mContext);
                    if (userInfoList != null && userInfoList.size() > 0
                            && PlatformSharedUtils.getCommonAuto(mActivity)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("PASSWORD", userInfoList.get(0).getPassword());

                        AccDataReport.sharedInstance().i("登录接口-自动登录-获取数据库通行证账号-自动登录", "覆盖自动登录-通行证账号信息");

                        // 取第一个账号进行自动登录
                        if (PlatformUtils.isQuickLoginPwd(userInfoList.get(0).getPassword())) {
                            AccUtils.startAccountActivity(mActivity, "QUICK_LOGIN", bundle);
                        } else {
                            bundle.putString("LOGIN_ACCOUNT", userInfoList.get(0).getRefId());
                            AccUtils.startAccountActivity(mActivity, "COMMON_AUTO_LOGIN", bundle);
                        }
                    } else {
                        AccDataReport.sharedInstance().i("登录接口-自动登录-本地数据库为空", "通行证自动登录,查询本地数据库账号为空");

                        AccLog.e("通行证自动登录,查询本地数据库账号为空");
                        // 本地无记录
                        startLandingPage();
                    }
                } else if (AccConfig.nowLoginType == LoginType.WECHAT && AccConfig.wechatExists()) {
                    // 登录方式为微信自动登录
                    if (!PlatformSharedUtils.getDisAuthPrivacyTag(mActivity)) {
                        AccDataReport.sharedInstance().i("登录接口-自动登录-微信账号自动登录");

                        AccUtils.startAccountActivity(mActivity, "WECHAT_AUTO_LOGIN", null);
                    } else {
                        AccDataReport.sharedInstance().i("登录接口-自动登录-展示着陆页");

                        startLandingPage();
                    }
                } else if (AccConfig.nowLoginType == LoginType.GUEST && AccConfig.guestExists()) {
                    if (PlatformSdk.config().isAccountEnable()) {
                        // 游客登录
                        AccDataReport.sharedInstance().i("登录接口-自动登录-游客账号-展示着陆页");

                        // 登录方式为游客自动登录,跳转至登录主页
                        startLandingPage();
                    } else {
                        AccDataReport.sharedInstance().i("登录接口-自动登录-渠道游客账号");

                        // 渠道游客登录,拉起对应渠道的游客登录接口
                        AccUtils.startAccountActivity(mActivity, "CHANNEL_GUEST_LOGIN", null);
                    }
                } else if (AccConfig.nowLoginType == LoginType.CUSTOMIZED && AccConfig.channelExists()) {
                    // 渠道自动登录
                    AccDataReport.sharedInstance().i("登录接口-渠道自动登录");

                    AccUtils.startAccountActivity(mActivity, "CHANNEL_LOGIN", null);
                } else if (AccConfig.nowLoginType == LoginType.WEBCAST && AccConfig.webcastExists()) {
                    // 展示自有授权码登录
                    List<AccountInfo> webcastAccList = SqliteUtils.getInstance().getWebcastAccList();
                    if (webcastAccList != null && webcastAccList.size() > 0
                            && !PlatformSharedUtils.getDisAuthPrivacyTag(mActivity)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("WEBCAST_AUTH_CODE", webcastAccList.get(0).getPassword());
                        bundle.putString("PASSWORD", webcastAccList.get(0).getPassword());

                        AccDataReport.sharedInstance().i("登录接口-自动登录-授权码自动登录");

                        AccLog.i("覆盖自动登录-授权码的登录 list:" + webcastAccList);
                        AccUtils.startAccountActivity(mActivity, "WEBCAST_AUTO_LOGIN", bundle);
                    } else {
                        AccDataReport.sharedInstance().i("登录接口-自动登录-展示着陆页");

                        //本地无记录
                        startLandingPage();
                    }
                } else if (AccConfig.channelExists()) {
                    AccConfig.nowLoginType = LoginType.CUSTOMIZED;
                    AccDataReport.sharedInstance().i("登录接口-自动登录-渠道自动登录");

                    AccUtils.startAccountActivity(mActivity, "CHANNEL_LOGIN", null);
                } else {
                    AccDataReport.sharedInstance().i("登录接口-兜底展示着陆页");
                    // 本地无记录
                    startLandingPage();
                }
            } else {
                // 本地有SDKToken,无quickToken
                AccDataReport.sharedInstance().i("登录接口-自动登录-有SdkToken", "本地有SdkToken 无quickToken,上次登录方式 = " + AccConfig.nowLoginType);

                AccLog.i("本地有SdkToken 无quickToken,上次登录方式 = " + AccConfig.nowLoginType);

                // 上次为游客登录
                if (AccConfig.nowLoginType == LoginType.GUEST && AccConfig.guestExists()) {
                    if (PlatformSdk.config().isAccountEnable()) {
                        if (AccUtils.isOneKeyInitAndNoSwitchAccount()) {
                            AccDataReport.sharedInstance().i("登录接口-游客登录-一键登录页面", "login 调起一键登录页面 = " + AccConfig.nowLoginType);

                            AccLog.d("login 调起一键登录页面 = " + AccConfig.nowLoginType);
                            AccUtils.startAccountActivity(mActivity, "ONE_KEY_LOGIN", null);
                        } else {
                            AccDataReport.sharedInstance().i("登录接口-游客登录-兜底展示着陆页");

                            startLandingPage();
                        }
                    } else {
                        AccDataReport.sharedInstance().i("登录接口-渠道游客登录");

                        //渠道游客登录
                        AccUtils.startAccountActivity(mActivity, "CHANNEL_GUEST_LOGIN", null);
                    }
                } else if (AccConfig.nowLoginType == LoginType.CUSTOMIZED && AccConfig.channelExists()) {
                    //渠道自动登录
                    AccDataReport.sharedInstance().i("登录接口-渠道自动登录");

                    AccUtils.startAccountActivity(mActivity, "CHANNEL_LOGIN", null);
                } else if ((AccConfig.nowLoginType == LoginType.GUEST && !AccConfig.guestExists()) ||
                        (AccConfig.nowLoginType == LoginType.COMMON && !AccConfig.commonExists()) ||
                        (AccConfig.nowLoginType == LoginType.WECHAT && !AccConfig.wechatExists()) ||
                        (AccConfig.nowLoginType == LoginType.CUSTOMIZED && !AccConfig.channelExists()) ||
                        (AccConfig.nowLoginType == LoginType.WEBCAST && !AccConfig.webcastExists())) {

                    AccDataReport.sharedInstance().i("登录接口-登录方式不存在-展示着陆页", "本地有SdkToken,但对应登录方式不存在,显示着陆页,LOGIN_TYPE=" + AccConfig.nowLoginType);

                    AccLog.e("本地有SdkToken,但对应登录方式不存在,显示着陆页,LOGIN_TYPE=" + AccConfig.nowLoginType);
                    startLandingPage();
                } else {
                    AccDataReport.sharedInstance().i("登录接口-自动登录");
                    // 弹出自动登录页面
                    AccUtils.startAccountActivity(mActivity, "AUTO_LOGIN", null);
                }
            }
        }
    }

    /**
     * 重新登录
     */
    public void reLogin() {
        AccDataReport.sharedInstance().i("重新登录接口-调用");

        if (ButtonUtils.isFastDoubleClick(Code.ID_5.getId())) {
            return;
        }
        if (!initSuccess || null == mActivity || null == mContext) {
            AccDataReport.sharedInstance().e("重新登录接口-登录失败-初始化失败或页面为空");

            AccLog.e("重新登录-SDK初始化失败或Activity对象为空，登录失败");
            AccUtils.loginFail();
            return;
        }

        // The stored type is read before the network check. An offline call still updates
        // AccConfig.nowLoginType and then shows the landing page.
        AccConfig.nowLoginType = AccSharedUtils.getLoginType(mContext);
        if (!HttpUtils.isNetworkConnected(mContext)) {
            AccDataReport.sharedInstance().e("重新登录接口-登录失败-网络异常展示着陆页");

            startLandingPage();
            PlatformUtils.showToastOne(mActivity, ErrorResult.NETWORK_EXCEPTION.getMessage());
            return;
        }

        // Each branch that can open a page returns. A branch that cannot falls through to the
        // landing page at the end of the method.
        if (AccConfig.nowLoginType == LoginType.WECHAT) {
            if (AccConfig.wechatExists()) {
                // 微信登录
                AccDataReport.sharedInstance().i("重新登录接口-微信登录");

                AccUtils.startAccountActivity(mActivity, "WECHAT_LOGIN", null);
                return;
            } else {
                AccDataReport.sharedInstance().e("重新登录接口-微信登录不支持-展示着陆页");

                AccLog.e("重新登录-微信登录不支持," + "显示着陆页");
            }
        } else if (AccConfig.nowLoginType == LoginType.COMMON) {
            if (AccConfig.commonExists()) {
                // Looks up the stored account for the last logged-in uid. Its id and password feed
                // the common re-login page.
                String loginUid = AccSharedUtils.getLoginUid(mContext);
                AccountInfo item = AccUtils.getAccountDataByUid(mContext, loginUid);
                if (null != item) {
                    Bundle bundle = new Bundle();
                    bundle.putString("PASSWORD", item.getPassword());
                    bundle.putString("LOGIN_ACCOUNT", item.getRefId());

                    AccDataReport.sharedInstance().i("重新登录接口-通行证重新登录");

                    AccUtils.startAccountActivity(mActivity, "COMMON_RE_LOGIN", bundle);
                    return;
                } else if (AccSharedUtils.isOneKeyLogin(mContext)) {
                    AccDataReport.sharedInstance().i("重新登录接口-账号列表数据查询失败-一键登录页面");

                    AccLog.e("重新登录-账号列表数据查询失败,显示一键登录页面");
                    AccUtils.startAccountActivity(mActivity, "ONE_KEY_LOGIN", null);
                    return;
                }
            } else {
                AccLog.e("重新登录-通行证登录不支持,显示着陆页");
            }
        } else if (AccConfig.nowLoginType == LoginType.GUEST && !PlatformSdk.config().isAccountEnable()) {
            // 非多乐账号体系且上次为游客登录，拉起对应渠道的游客登录接口
            AccDataReport.sharedInstance().i("重新登录接口-渠道游客登录");

            AccLog.i("重新登录-Channel的本机账号(游客)登录");
            AccUtils.startAccountActivity(mActivity, "CHANNEL_GUEST_LOGIN", null);
            return;

        } else if (AccConfig.nowLoginType == LoginType.CUSTOMIZED && AccConfig.channelExists()) {
            // 拉起对应渠道的登录接口
            AccDataReport.sharedInstance().i("重新登录接口-渠道登录");

            AccLog.e("重新登录-Channel账号登录");
            // The auto-login flag is set before ChannelSdk.login so the channel flow can tell an
            // automatic re-login from a manual one.
            AccConfig.channelAutoLogin = true;
            ChannelSdk.getInstance().login(loginCallback);
            return;
        } else if (AccConfig.nowLoginType == LoginType.WEBCAST && AccConfig.webcastExists()) {
            AccDataReport.sharedInstance().i("重新登录接口-授权码登录");

            AccLog.i("重新登录-授权码的登录");

            List<AccountInfo> webcastAccList = SqliteUtils.getInstance().getWebcastAccList();
            // Unlike the auth-code branch in login(), this one checks the common auto-login
            // setting rather than the privacy tag. It still uses only the first stored entry.
            if (webcastAccList != null && webcastAccList.size() > 0
                    && PlatformSharedUtils.getCommonAuto(mActivity)) {
                Bundle bundle = new Bundle();
                bundle.putString("WEBCAST_AUTH_CODE", webcastAccList.get(0).getPassword());
                bundle.putString("PASSWORD", webcastAccList.get(0).getPassword());
                AccUtils.startAccountActivity(mActivity, "WEBCAST_RE_LOGIN", bundle);
                return;
            }
        }

        AccDataReport.sharedInstance().i("重新登录接口-通行证登录不支持-展示着陆页");

        // Every branch above that did not return ends here on the landing page.
        startLandingPage();
    }

    /**
     * 展示登录页面(登录主页)
     *
     * @param isToast     是否需要进行弹窗提示,true:需要进行弹窗提示,false:无需进行弹窗提示
     * @param showMessage 弹窗提示内容
     * @param isLogin     是否已经登录,true:已经登录,false:尚未登录
     */
    public void showLoginPanel(boolean isLogin, String showMessage, boolean isToast) {
        AccDataReport.sharedInstance().i("展示登录页面接口-调用", "isLogin=" + isLogin + ", showMessage=" + showMessage + ", isToast=" + isToast);

        if (ButtonUtils.isFastDoubleClick(Code.ID_6.getId())) {
            return;
        }
        if (!initSuccess || null == mActivity) {
            AccDataReport.sharedInstance().e("展示登录页面接口-展示登录失败-初始化失败或页面为空");

            AccLog.e("SDK初始化失败或Activity对象为空，无法切换账号");
            AccUtils.loginFail();
            return;
        }

        // Extras read by the landing page. The message is added only when it is not empty, and
        // one-key login is always hidden on this panel.
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_LOGIN", isLogin);
        // The flag is also persisted, because showAuthorizeLogin reads IS_LOGIN from shared
        // storage rather than from this bundle.
        PlatformSharedUtils.putAndApply(mActivity, "IS_LOGIN", isLogin);
        if (!TextUtils.isEmpty(showMessage)) {
            bundle.putString("LOGIN_PANEL_MSG", showMessage);
        }
        // 增加弹窗提示
        bundle.putBoolean("IS_TOAST", isToast);
        // Marks switch mode so that later one-key checks through AccUtils see a manual switch in
        // progress. Nothing here clears it.
        setSwitchAccount(true);
        // 重置协议勾选与隐私同意状态
        if (PlatformSdk.config().isAccountEnable()) {
            AccSharedUtils.setCheckboxState(getAppActivity(), false);
            PlatformSharedUtils.setPrivacyIsAgree(getAppActivity(), false);
        }

        bundle.putBoolean("IS_SHOW_ONE_KEY_LOGIN", false);

        AccUtils.startAccountActivity(mActivity, "LANDING", bundle);
    }

    /**
     * 展示授权登录页面(授权码)
     *
     * @param url  授权页面的url
     * @param name 名称
     */
    public void showAuthorizeLogin(final String url, final String name) {
        AccDataReport.sharedInstance().i("展示授权登录页面接口-调用", "url=" + url + ", name=" + name);

        if (ButtonUtils.isFastDoubleClick(Code.ID_15.getId())) {
            return;
        }
        if (!initSuccess || null == mActivity) {
            AccLog.e("SDK初始化失败或Activity对象为空，无法显示授权登录页面");
            return;
        }

        // Requires the persisted IS_LOGIN flag, which both login methods clear and showLoginPanel
        // writes from its isLogin argument.
        boolean isLogin = (Boolean) PlatformSharedUtils.get(mActivity, "IS_LOGIN", false);
        if (!isLogin) {
            AccLog.e("当前还未登录，请登录后调用");
            return;
        }

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
            AccLog.e("显示授权登录页面异常 url: " + url + " name: " + name);
            return;
        }

        // The server must approve the url before the authorize page opens, so the page never opens
        // without a success response.
        AccountNetwork.getInstance().authLoginVerify(mActivity, url, new OnRequestCallback<String>() {
            @Override
            public void onRequestSuccess(String result, Bundle bundle) {
                try {
                    JSONObject object = new JSONObject(result);
                    // An empty object, or a body that fails to parse or has no status key, shows
                    // the generic result-error toast. Only status 1 opens the page. Any other
                    // status shows the server's message, or a default text when that message is
                    // empty.
                    if (object.length() > 0) {
                        if (object.getInt("status") == 1) {
                            // 显示授权登录页面
                            Bundle param = new Bundle();
                            param.putString("AUTHORIZE_LOGIN_PARAMS_URL", url);
                            param.putString("AUTHORIZE_LOGIN_PARAMS_NAME", name);
                            AccUtils.startAccountActivity(mActivity, "AUTHORIZE_LOGIN", param);
                        } else {
                            String error = object.optString("message");
                            AccLog.e("服务器不允许授权登录 result : " + result);
                            error = TextUtils.isEmpty(error) ? "暂不支持该账号授权" : error;
                            PlatformUtils.showToast(mActivity, error);
                        }
                    } else {
                        PlatformUtils.showToast(mActivity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(mActivity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String e) {
                AccLog.e("授权登录校验"
                        + " errorCode: " + errorCode
                        + " message: " + e);
            }
        });
    }

    /**
     * 实名认证接口
     *
     * @param callback 实名认证结果回调
     */
    public void authRealName(OnRealNameCallback callback) {
        AccDataReport.sharedInstance().i("实名认证接口-调用");

        if (ButtonUtils.isFastDoubleClick(Code.ID_7.getId())) {
            return;
        }
        if (!initSuccess || null == mActivity || null == mContext) {
            AccDataReport.sharedInstance().e("实名认证接口-失败-初始化失败或页面为空");

            AccLog.e("SDK初始化失败或Activity为空，无法打开实名相关页面");
            return;
        }

        // 获取用户实名信息
        RealNameInfo realNameInfo = SqliteUtils.getInstance().getRealNameInfo(mContext);
        if (realNameInfo == null) {
            realNameInfo = JsonParseUtils.getRealNameInfo(mContext);
        }

        // 设置页面监听
        AccountPageHandler.setOnRealNameCallback(callback);
        Bundle bundle = new Bundle();
        bundle.putInt("OPEN_AUTH_LOCATION", 3);
        bundle.putString("SDK_TOKEN", AccSharedUtils.getSdkToken(mContext));

        String page = "REAL_NAME_RESULT";
        // A status of 0 opens the verification page. Any other status opens the result page.
        if (realNameInfo.getStatus() == 0) {
            // 未实名认证,打开实名认证页面
            page = "AUTH_REAL_NAME";
        }

        AccUtils.startAccountActivity(mActivity, page, bundle);
    }

    /**
     * 游客升级接口
     */
    public void upgradeGuest() {
        AccDataReport.sharedInstance().i("游客升级接口-调用");

        if (ButtonUtils.isFastDoubleClick(Code.ID_8.getId())) {
            return;
        }
        if (!initSuccess || null == mActivity) {
            AccDataReport.sharedInstance().e("游客升级接口-失败-初始化失败或页面为空");

            AccLog.e("SDK初始化失败或Activity为空，无法进行通行证升级");
            return;
        }

        // Guest upgrade needs the account system on and both the guest and common-account
        // components configured. Each missing piece gets its own toast.
        if (!PlatformSdk.config().isAccountEnable()) {
            AccDataReport.sharedInstance().e("游客升级接口-失败-非多乐账号体系不支持该功能");

            PlatformUtils.showToastOne(mActivity, "当前版本不支持该功能");
            return;
        }

        if (AccConfig.guestExists() && AccConfig.commonExists()) {
            // 打开游客升级页面
            AccUtils.startAccountActivity(mActivity, "UPGRADE_GUEST", null);
        } else {
            AccDataReport.sharedInstance().i("游客升级接口-失败-该功能已关闭");

            PlatformUtils.showToastOne(mActivity, "该功能已关闭");
        }
    }

    /**
     * 账号安全接口
     */
    public void openAccountSafety() {
        AccDataReport.sharedInstance().i("打开账号安全接口-调用");

        if (ButtonUtils.isFastDoubleClick(Code.ID_9.getId())) {
            return;
        }
        if (!initSuccess || null == mActivity || null == mContext) {
            AccDataReport.sharedInstance().e("打开账号安全接口-失败-初始化失败或页面为空");

            AccLog.e("SDK初始化失败或Activity为空，无法打开-账号安全-页面");
            return;
        }

        if (!PlatformSdk.config().isAccountEnable()) {
            AccDataReport.sharedInstance().e("打开账号安全接口-失败-非多乐账号体系不支持该功能");

            PlatformUtils.showToastOne(mActivity, "当前版本不支持该功能");
            return;
        }

        // Only a common-account login with that component configured, or a guest login, leads to a
        // page. Any other type, including a common account without its component, gets the
        // unavailable toast.
        int loginType = AccSharedUtils.getLoginType(mContext);
        if (LoginType.COMMON == loginType && AccConfig.commonExists()) {
            // 通行证打开账号安全页面
            AccountSafetyInfo item = SqliteUtils.getInstance().getAccSafetyInfo(mContext);
            if (null == item) {
                AccDataReport.sharedInstance().i("打开账号安全接口-用户信息查询失败");

                // 数据库无记录时,改由AccUtils获取账号安全信息
                item = AccUtils.getAccountSafetyInfo(mContext);
            }
            if (null == item) {
                AccLog.e("账号安全接口->查询数据库信息为空");
                PlatformUtils.showToastOne(mActivity, "用户信息查询失败");
                return;
            }
            AccUtils.startAccountActivity(mActivity, "ACCOUNT_SAFETY", null);
        } else if (LoginType.GUEST == loginType) {
            // 游客打开通行证信息填写页面
            AccUtils.startAccountActivity(mActivity, "UPGRADE_GUEST_TIP", null);
        } else {
            AccDataReport.sharedInstance().e("打开账号安全接口-失败-账号安全功能不可用");

            PlatformUtils.showToastOne(mActivity, "账号安全功能不可用");
        }
    }

    /**
     * 系统头像修改接口
     *
     * @param imageId  头像ID
     * @param callback 回调接口实例
     */
    public void modifySystemAvatar(String imageId, OnAvatarCallback callback) {
        AccDataReport.sharedInstance().i("修改系统头像接口-调用", "avatar = " + imageId);

        if (ButtonUtils.isFastDoubleClick(Code.ID_10.getId())) {
            return;
        }
        // The callback is replaced before the init check, so even a rejected call replaces the
        // previously registered callback.
        avatarCallback = callback;
        if (!initSuccess || null == mActivity) {
            AccDataReport.sharedInstance().e("修改系统头像接口-失败-初始化失败或页面为空");

            AccLog.e("SDK初始化失败或Activity为空，无法设置系统头像");
            return;
        }

        AccountNetwork.getInstance().modifySystemAvatar(mActivity, imageId, new OnUserInfoRequestCallback() {
            @Override
            public void onRequestSuccess(Map<String, Object> result, Bundle bundle) {
                {
                    PlatformUtils.showToast(mActivity, "修改成功");

                    AccDataReport.sharedInstance().i("修改系统头像接口-成功");

                    // Both values go through String.valueOf, so a key missing from the response
                    // reaches the callback as the text "null".
                    if (null != avatarCallback && result != null) {
                        avatarCallback.onResult(String.valueOf(result.get("avatar")),
                                String.valueOf(result.get("avatarurl")));
                    } else {
                        AccLog.e("系统头像上传成功,但回调接口为空");
                    }
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String e) {
            }
        });
    }

    /**
     * 修改自定义头像,支持拍照相册选取
     */
    public void modifyCustomAvatar(OnAvatarCallback callback) {
        AccDataReport.sharedInstance().i("修改自定义头像接口-调用");

        if (ButtonUtils.isFastDoubleClick(Code.ID_11.getId())) {
            return;
        }
        avatarCallback = callback;
        if (!initSuccess || null == mActivity) {
            AccDataReport.sharedInstance().e("修改自定义头像接口-失败-初始化失败或页面为空");

            AccLog.e("SDK初始化失败或Activity为空，无法自定义头像");
            return;
        }

        // The dialog is shown only on a live activity. Showing a window on a finishing or
        // destroyed activity fails on Android.
        if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
            dialog = new CameraPhotoDialog(mActivity);
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * 修改昵称接口
     */
    public void modifyUserNick(final boolean canEdit, final OnNickCallback callback) {
        AccDataReport.sharedInstance().i("修改昵称接口-调用", "canEdit = " + canEdit);

        if (ButtonUtils.isFastDoubleClick(Code.ID_12.getId())) {
            return;
        }
        if (!initSuccess || null == mActivity || null == mContext) {
            AccDataReport.sharedInstance().e("修改昵称接口-失败-初始化失败或页面为空");

            AccLog.e("SDK初始化失败或Activity为空，无法修改昵称");
            return;
        }

        AccLog.d("修改昵称,是否可以自定义昵称:" + canEdit);

        // 登录类型为游客、且为多乐账号体系
        if (AccSharedUtils.getLoginType(mContext) == LoginType.GUEST && PlatformSdk.config().isAccountEnable()) {
            // 如果当前登录方式是游客登录,则展示游客升级对话框
            AccUtils.startAccountActivity(mActivity, "UPGRADE_GUEST_TIP", null);
        } else {
            // 其他登录方式,进行个人信息修改页面的展示
            AccountNetwork.getInstance().userInfo(mActivity, new OnRequestCallback<String>() {
                @Override
                public void onRequestSuccess(String result, Bundle bundle) {
                    // The callback is registered only once the request returns. On success the
                    // page also gets the raw response, and on failure it opens with only CAN_EDIT.
                    AccountPageHandler.setOnUserInfoCallback(callback);
                    Bundle userInfobundle = new Bundle();
                    userInfobundle.putBoolean("CAN_EDIT", canEdit);
                    userInfobundle.putString("USER_INFO_RESULT", result);

                    AccUtils.startAccountActivity(mActivity, "MODIFY_USER_INFO", userInfobundle);
                }

                @Override
                public void onRequestFailed(int errorCode, String e) {
                    AccountPageHandler.setOnUserInfoCallback(callback);
                    Bundle userInfobundle = new Bundle();
                    userInfobundle.putBoolean("CAN_EDIT", canEdit);
                    AccUtils.startAccountActivity(mActivity, "MODIFY_USER_INFO", userInfobundle);
                }
            });
        }
    }

    /**
     * 修改性别
     */
    public void modifyUserGender(int gender, final OnGenderCallback callback) {
        AccDataReport.sharedInstance().i("修改性别接口-调用");

        if (ButtonUtils.isFastDoubleClick(Code.ID_13.getId())) {
            return;
        }
        if (!initSuccess || null == mActivity) {
            AccDataReport.sharedInstance().e("修改性别接口-失败-初始化失败或页面为空");

            AccLog.e("SDK初始化失败或Activity为空，无法修改性别");
            return;
        }
        AccountNetwork.getInstance().modifyUserGender(mActivity, gender, new OnUserInfoRequestCallback() {
            @Override
            public void onRequestSuccess(Map<String, Object> result, Bundle bundle) {
                AccDataReport.sharedInstance().i("修改性别接口-成功");

                // 提示修改成功
                PlatformUtils.showToast(mActivity, "修改成功");
                if (callback != null) {
                    // The callback receives the gender from the server response, not the value
                    // that was passed in.
                    callback.onResult((Integer) result.get("gender"));
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String e) {
            }
        });
    }

    /**
     * 注销接口
     */
    public void unregister() {
        AccDataReport.sharedInstance().i("注销接口-调用");

        if (ButtonUtils.isFastDoubleClick(Code.ID_14.getId())) {
            return;
        }
        if (!initSuccess || null == mActivity) {
            AccDataReport.sharedInstance().e("注销接口-失败-初始化失败或页面为空");

            AccLog.e("SDK初始化失败或Activity为空，无法打开账号注销页面");
            return;
        }

        // The account removal page is a server-supplied url. It opens in a portrait or landscape
        // web view according to the platform's isVertical setting.
        AccountNetwork.getInstance().getUnregisterUrl(mActivity, new OnRequestCallback<String>() {
            @Override
            public void onRequestSuccess(String url, Bundle bundle) {
                if (PlatformSdk.config().isVertical()) {
                    AccUtils.startPortWebView(mActivity, url);
                } else {
                    AccUtils.startLandWebView(mActivity, url);
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String e) {
            }
        });
    }


    /**
     * 意见反馈接口
     *
     * @param attachGameId 附加的游戏ID
     */
    public void feedback(String attachGameId) {
        AccDataReport.sharedInstance().i("意见反馈接口-调用");

        if (ButtonUtils.isFastDoubleClick(Code.ID_16.getId())) {
            return;
        }
        if (!initSuccess || null == mActivity) {
            AccLog.e("SDK初始化失败或Activity为空，无法打开意见反馈页面");
            return;
        }

        // Works like unregister: attachGameId goes into the url request, and the returned url
        // opens in the orientation from the platform config.
        AccountNetwork.getInstance().getFeedbackUrl(mActivity, attachGameId, new OnRequestCallback<String>() {
            @Override
            public void onRequestSuccess(String url, Bundle bundle) {
                if (PlatformSdk.config().isVertical()) {
                    AccUtils.startPortWebView(mActivity, url);
                } else {
                    AccUtils.startLandWebView(mActivity, url);
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String e) {
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity's results should be routed here. The stored activity and the result go
        // to CameraPhotoUtils, which handles the custom-avatar camera and album results.
        CameraPhotoUtils.onActivityResult(mActivity, requestCode, resultCode, data);
    }

    // 开始登录页面
    private void startLandingPage() {
        // Shared fallback for every login path that cannot resume a session. It opens the landing
        // page with no extras.
        AccUtils.startAccountActivity(mActivity, "LANDING", null);
    }

    /**
     * 登陆回调包装
     *
     * @param callback 登陆回调
     * @return 登录成功时上报用户登录后再转发结果的回调
     */
    private OnLoginCallback getLoginCallback(final OnLoginCallback callback) {
        // Successful results (code 0) are first reported to AceTp with the mapped account type and
        // the stored login id. Every result, failures included, is then forwarded unchanged to the
        // game's callback.
        return new OnLoginCallback() {
            @Override
            public void onResult(LoginResultInfo resultInfo) {
                if (resultInfo.getCode() == 0) {
                    AceTp.getInstance().onUserLogin(getTpAccountType(resultInfo), AccSharedUtils.getLoginId(mContext));
                }
                callback.onResult(resultInfo);
            }
        };

    }

    private int getTpAccountType(LoginResultInfo resultInfo) {
        // Maps the login type for AceTp: type 2 stays 2, and type 4 becomes 10 only when the
        // plugin lookup on AccountPluginsUtils returns non-null. For example, type 4 without that
        // plugin, or type 1, gives 99.
        if (resultInfo.getLoginType() == 2) {
            return 2;
        }
        if (resultInfo.getLoginType() == 4 &&
                AccountPluginsUtils.getKuaishou() != null) {
            return 10;
        }

        return 99;
    }

    /**
     * Instance state on the singleton, so it lasts for the process. It is set from outside through
     * setRealName, as isAdult is through setAdult.
     */
    private boolean isRealName;

    public boolean isRealName() {
        return isRealName;
    }

    public void setRealName(boolean realName) {
        isRealName = realName;
    }

    private boolean isAdult;
    public boolean isAdult() {
        return isAdult;
    }

    public void setAdult(boolean adult) {
        isAdult = adult;
    }

    /**
     * Holds the most recent custom-avatar dialog. Each modifyCustomAvatar call on a live activity
     * replaces it with a new instance.
     */
    private CameraPhotoDialog dialog;
}
