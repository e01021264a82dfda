/*
 * Immutable record of a login attempt's outcome: all fields are set once in the constructor and
 * are only read through getters. It keeps two separate integers, resultCode and code, beside the
 * login type, a verify token and a message.
 */
package com.nortator.games.sdk.account.bean.account;

public class LoginResultInfo {
    private int resultCode;
    private int loginType;
    private String verifyToken;
    private int code;
    private String message;

    /**
     * Takes arguments in field order with no validation, so a null token or message is stored as
     * is and printed as null by toString.
     */
    public LoginResultInfo(int resultCode, int loginType, String verifyToken, int code, String message) {
        this.resultCode = resultCode;
        this.loginType = loginType;
        this.verifyToken = verifyToken;
        this.code = code;
        this.message = message;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LoginResultInfo{" +
                "resultCode=" + resultCode +
                ", loginType=" + loginType +
                ", verifyToken='" + verifyToken + '\'' +
                ", code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
