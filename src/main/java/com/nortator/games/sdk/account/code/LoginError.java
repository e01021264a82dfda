package com.nortator.games.sdk.account.code;

/**
 * LoginError
 */
public class LoginError {
    /**
     * Token 已过期，请重新登录
     */
    public static final int TOKEN_PAST_DUE = -124;
    /**
     * 服务繁忙
     */
    public static final int SERVICE_BUSY_ERROR_CODE = -126;
    /**
     * 账号格式错误
     */
    public static final int ACCOUNT_FORMAT_ERROR = 130001;
    /**
     * 密码格式错误
     */
    public static final int PASSWORD_FORMAT_ERROR = 130002;

    /**
     * 用户不存在
     */
    public static final int ACCOUNT_NOT_EXIST = 130004;

    /**
     * 密码不正确
     */
    public static final int PASSWORD_ERROR = 130005;


    /**
     * 快速登陆 token 失效
     */
    public static final int QUICK_TOKEN_PAST_DUE = 131501;


    /**
     * guest 关闭
     */
    public static final int GUEST_CLOSE = 130104;

}
