/*
 * Integer codes for login methods; AUTO is -1, the others run from 0 to 5, and APPLE is private to
 * this class.
 */
package com.nortator.games.sdk.account.code;

public class LoginType {
    public static final int AUTO = -1;
    public static final int GUEST = 0;
    public static final int COMMON = 1;
    public static final int WECHAT = 2;
    private static final int APPLE = 3;
    /**
     * 自定义登录
     */
    public static final int CUSTOMIZED = 4;

    public static final int WEBCAST = 5;

}
