/*
 * Immutable holder for an account's login name, password, ref id and bound phone number with its
 * binding time, exposed through getters and toString.
 */
package com.nortator.games.sdk.account.bean;

public class AccountSafetyInfo {
    //账号登录账号
    private String loginAccount = "";
    //账号登录密码
    private String password = "";
    //账号Id
    private String refId = "";
    //账号绑定手机号码
    private String mobile_number = "";
    //绑定时间
    private long mobile_time;

    /**
     * Assigns every argument as given, so a null argument is stored as null and the empty-string
     * field initializers are always overwritten.
     */
    public AccountSafetyInfo(
        String loginAccount,
        String password,
        String refId,
        String mobile_number,
        long mobile_time
    ) {
        this.loginAccount = loginAccount;
        this.password = password;
        this.refId = refId;
        this.mobile_number = mobile_number;
        this.mobile_time = mobile_time;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public String getPassword() {
        return password;
    }

    public String getRefId() {
        return refId;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public long getMobile_time() {
        return mobile_time;
    }




    /**
     * Prints all five fields, the password included, in declaration order.
     */
    @Override
    public String toString() {
        return "AccountSafetyInfo{" +
            "loginAccount='" + loginAccount + '\'' + ", password='" + password + '\'' + ", refId='" + refId + '\'' + ", mobile_number='" + mobile_number + '\'' + ", mobile_time=" + mobile_time + '}';
    }
}
