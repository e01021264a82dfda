/*
 * Holds the account service's request paths as string constants, grouped into security and
 * binding, login, guest upgrade, user profile, customer service, and auto or authorized login.
 * Each value is a relative path starting with /sdk, so whatever sends the request must join a base
 * address in front of it. Every field is a static final String set from a literal, so Java inlines
 * the value into each class that reads it, and a changed path takes effect there only after those
 * classes are recompiled.
 */
package com.nortator.games.sdk.account.network;

public class AccUrl {

    //---------------------------- 安全相关 ----------------------------
    /*绑定/登录相关*/
    public static final String REGISTER = "/sdk/register/user/commit";                      //注册
    /**
     * Although its comment ties it to phone binding, this path sits under the /sdk/register prefix
     * with REGISTER rather than under /sdk/account like the other binding paths.
     */
    public static final String REGISTER_SEND_VERIFY_CODE = "/sdk/register/user/verifycode";//绑定手机号时下发短信验证码
    public static final String SAFETY_PRECHECK = "/sdk/account/safety/precheck";              //绑定安心账号 -> 预检
    /**
     * Within the safety-account steps, this is the only path that uses the refid segment instead
     * of safety.
     */
    public static final String SAFETY_SET_ACCOUNT = "/sdk/account/refid/setup";              //绑定安心账号 -> 设置安心账号名
    public static final String SAFETY_GET_VERIFY = "/sdk/account/safety/verifycode";          //绑定安心账号 -> 获取验证码
    public static final String SAFETY_VERIFY_CODE = "/sdk/account/safety/verify";             //绑定安心账号 -> 验证验证码
    public static final String SAFETY_CHANGE_PWD = "/sdk/account/password/modify";            //修改安心账号密码
    public static final String CHANGE_MOBILE_GET_VERIFY = "/sdk/account/mobile/bind/verifycode"; //更换绑定手机 -> 获取验证码
    public static final String CHANGE_MOBILE_VERIFY_CODE = "/sdk/account/mobile/bind";        //更换绑定手机 -> 验证验证码
    /**
     * The three password-recovery steps share /sdk/mobile/findpwd/, and only the last segment
     * selects the step.
     */
    public static final String FIND_PWD_SEND_VERIFY_CODE = "/sdk/mobile/findpwd/verifycode";  //找回密码 -> 发送验证码
    public static final String FIND_PWD_VERIFICATION_CODE = "/sdk/mobile/findpwd/forgetpwd"; //找回密码 -> 验证短信验证码
    public static final String RESET_PWD = "/sdk/mobile/findpwd/resetpwd";                    //找回密码 -> 确定修改密码
    public static final String GET_UNREGISTER_URL = "/sdk/account/cancel";                    //注销账号
    public static final String AUTH = "/sdk/realname/auth";                                   //实名认证接口
    public static final String ANTI_ADDICTION_INFO = "/sdk/antiindulgence/info";             //访问防沉迷配置接口
    public static final String USER_INFO = "/sdk/userinfo";                                  //查询用户信息

    //---------------------------- 登录相关 ----------------------------
    public static final String WECHAT_LOGIN = "/sdk/wechat/login/app/refreshtoken";   //微信快捷登录
    /**
     * QUICK_LOGIN and ONE_KEY_LOGIN carry the same label in their comments but point to different
     * paths, so check which one a caller needs before reusing either.
     */
    public static final String QUICK_LOGIN = "/sdk/quicklogin"; //一键登录
    /**
     * COMMON_SEND_VERIFY_CODE and COMMON_LOGIN_VERIFY_CODE extend COMMON_LOGIN_VERIFY_LOGIN's path
     * with /code and /verify, so all three share one prefix.
     */
    public static final String COMMON_SEND_VERIFY_CODE = "/sdk/nortator/verifycode/login/code";
    public static final String COMMON_LOGIN_VERIFY_CODE = "/sdk/nortator/verifycode/login/verify";
    public static final String COMMON_LOGIN_VERIFY_LOGIN = "/sdk/nortator/verifycode/login";
    public static final String COMMON_LOGIN = "/sdk/nortator/login";
    public static final String GUEST_LOGIN = "/sdk/guestlogin";                                //游客登录
    public static final String ONE_KEY_LOGIN = "/sdk/nortator/device/mobile/login";              //请求一键登录
    public static final String VERIFY_REAL_NAME = "/sdk/nortator/device/mobile/verify";          //验证实名制
    public static final String WEBCAST_LOGIN = "/sdk/authcode/login";           //登录
    public static final String CHANNEL_LOGIN = "/sdk/verify/login";             //其他渠道登录

    //---------------------------- 游客升级 ----------------------------
    public static final String RANDOM_NICK = "/sdk/random/nick";                //随机昵称
    /**
     * All three guest-upgrade paths share /sdk/guestupgrade/, and only the final segment chooses
     * between sending the code, committing and verifying.
     */
    public static final String UPGRADE_SEND_VERIFY_CODE = "/sdk/guestupgrade/verifycode"; //游客升级 -> 向手机发送验证码
    public static final String UPGRADE = "/sdk/guestupgrade/commit";                        //游客升级 -> 提交信息
    public static final String UPGRADE_VERIFICATION_CODE = "/sdk/guestupgrade/verify";   //游客升级 -> 验证码验证

    //---------------------------- 用户信息 ---------------------------
    public static final String MODIFY_CUSTOM_IMG = "/sdk/modify/avatar/custom";         //图片上传修改头像
    public static final String MODIFY_SYSTEM_IMG = "/sdk/modify/avatar/internal";       //系统头像修改
    public static final String MODIFY_USER_INFO = "/sdk/modify/info";                  //修改用户信息

    //---------------------------- 客服 ---------------------------
    public static final String GET_FEEDBACK_URL = "/sdk/feedback/info";                    //客服URL

    //---------------------------- 自动登录/授权登录 ---------------------------
    public static final String AUTO_LOGIN = "/sdk/autologin";                       //自动登录
    /**
     * Both authorized-login paths sit under /sdk/h5/login/auth; the precheck path only adds
     * /precheck.
     */
    public static final String CHECK_AUTH_LOGIN = "/sdk/h5/login/auth/precheck";   //活动授权登录之前的相关处理
    public static final String AUTHORIZE_LOGIN_URL = "/sdk/h5/login/auth";              //活动授权登录

}
