/*
 * Immutable record of a logged-in account as built from 29 positional values. It covers
 * credentials and token, user identity, profile, balance, bound phone, real-name data, account
 * status, and anti-addiction state. Only the constructor writes the private fields and there are
 * no setters, so values are fixed once built. Every String getter returns a non-null value because
 * the constructor swaps null for "".
 */
package com.nortator.games.sdk.account.bean;

public class LoginBean {
    //账号登录账号
    private String loginAccount;
    //账号登录密码
    private String password;
    //当前登陆状态的sdkToken
    private String sdkToken;
    //当前登录用户的userId
    private String userId;
    //当前登录用户的userId类型
    private long idType;
    //当前登录用户的refId
    private String refId;
    //用户性别
    private long gender;
    //用户昵称
    private String nick;
    private String avatar;
    private String avatarUrl;
    private long coin;
    private String createTime;
    private long userInfoTime;
    private long userInfoCost;
    //账号绑定手机号码
    private String mobilenum;
    //绑定时间
    private long mobiletime;
    //实名制认证等级
    private long realNameLevel;
    //认证身份证号
    private String idNumber;
    //认证身份姓名
    private String name;
    //刷新时间
    private String freshTime;
    //账号类型
    private long status;
    /**
     * desc and times have no comment; the code only stores and returns them.
     */
    private String desc;
    private long times;
    //成人信息
    private String adult;
    //用户头像处罚状态
    private long userInfoPunishStatus;
    /**
     * The four anti-addiction values are stored as given; the class does not interpret them.
     */
    private long antiAddictionStatus;
    private long antiAddictionInterval;
    private long antiAddictionLeftTime;
    private String antiAddictionDesc;

    /**
     * The arguments are positional and many neighbours share a type: idType, gender, coin,
     * userInfoTime and the like are all long. Swapping two of them, for example gender and idType,
     * still compiles and goes unnoticed. Each String argument becomes "" when null, for example a
     * null nick gives getNick() == "". The long arguments are kept as passed, including 0 and
     * negative values.
     */
    public LoginBean(String loginAccount, String password, String sdkToken, String userId, long idType, String refId, long gender, String nick, String avatar, String avatarUrl, long coin, String createTime, long userInfoTime, long userInfoCost, String mobilenum, long mobiletime, long realNameLevel, String idNumber, String name, String freshTime, long status, String desc, long times, String adult, long userInfoPunishStatus, long antiAddictionStatus, long antiAddictionInterval, long antiAddictionLeftTime, String antiAddictionDesc) {
        // The null-to-empty rule is applied to each of the 15 String fields; a new String field
        // needs the same treatment to keep the non-null getter guarantee.
        this.loginAccount = loginAccount == null ? "" : loginAccount;
        this.password = password == null ? "" : password;
        this.sdkToken = sdkToken == null ? "" : sdkToken;
        this.userId = userId == null ? "" : userId;
        this.idType = idType;
        this.refId = refId == null ? "" : refId;
        this.gender = gender;
        this.nick = nick == null ? "" : nick;
        this.avatar = avatar == null ? "" : avatar;
        this.avatarUrl = avatarUrl == null ? "" : avatarUrl;
        this.coin = coin;
        this.createTime = createTime == null ? "" : createTime;
        this.userInfoTime = userInfoTime;
        this.userInfoCost = userInfoCost;
        this.mobilenum = mobilenum == null ? "" : mobilenum;
        this.mobiletime = mobiletime;
        this.realNameLevel = realNameLevel;
        this.idNumber = idNumber == null ? "" : idNumber;
        this.name = name == null ? "" : name;
        this.freshTime = freshTime == null ? "" : freshTime;
        this.status = status;
        this.desc = desc == null ? "" : desc;
        this.times = times;
        this.adult = adult == null ? "" : adult;
        this.userInfoPunishStatus = userInfoPunishStatus;
        this.antiAddictionStatus = antiAddictionStatus;
        this.antiAddictionInterval = antiAddictionInterval;
        this.antiAddictionLeftTime = antiAddictionLeftTime;
        this.antiAddictionDesc = antiAddictionDesc == null ? "" : antiAddictionDesc;
    }

    /**
     * The getters return the stored values directly, and because the fields are Strings or longs,
     * callers cannot change this object through them.
     */
    public String getLoginAccount() {
        return loginAccount;
    }

    public String getPassword() {
        return password;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public String getUserId() {
        return userId;
    }

    public long getIdType() {
        return idType;
    }

    public String getRefId() {
        return refId;
    }

    public long getGender() {
        return gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public long getCoin() {
        return coin;
    }

    public String getCreateTime() {
        return createTime;
    }

    public long getUserInfoTime() {
        return userInfoTime;
    }

    public long getUserInfoCost() {
        return userInfoCost;
    }

    public String getNick() {
        return nick;
    }

    public String getMobilenum() {
        return mobilenum;
    }

    public long getMobiletime() {
        return mobiletime;
    }

    public long getRealNameLevel() {
        return realNameLevel;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getName() {
        return name;
    }

    public String getFreshTime() {
        return freshTime;
    }

    public long getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    public long getTimes() {
        return times;
    }

    /**
     * adult is a String rather than a number; an unset value comes back as "", not null.
     */
    public String getAdult() {
        return adult;
    }

    public long getUserInfoPunishStatus() {
        return userInfoPunishStatus;
    }

    public long getAntiAddictionStatus() {
        return antiAddictionStatus;
    }

    public long getAntiAddictionInterval() {
        return antiAddictionInterval;
    }

    public long getAntiAddictionLeftTime() {
        return antiAddictionLeftTime;
    }

    public String getAntiAddictionDesc() {
        return antiAddictionDesc;
    }

    /**
     * Prints all 29 fields, including password, sdkToken and idNumber. userInfoPunishStatus comes
     * right after userInfoCost here, a different spot from its place in the constructor.
     */
    @Override
    public String toString() {
        return "LoginBean{" + "loginAccount='" + loginAccount + '\'' + ", password='" + password + '\'' + ", sdkToken='" + sdkToken + '\'' + ", userId='" + userId + '\'' + ", idType=" + idType + ", refId='" + refId + '\'' + ", gender=" + gender + ", nick='" + nick + '\'' + ", avatar='" + avatar + '\'' + ", avatarUrl='" + avatarUrl + '\'' + ", coin=" + coin + ", createTime='" + createTime + '\'' + ", userInfoTime=" + userInfoTime + ", userInfoCost=" + userInfoCost + ", userInfoPunishStatus=" + userInfoPunishStatus + ", mobilenum='" + mobilenum + '\'' + ", mobiletime=" + mobiletime + ", realNameLevel=" + realNameLevel + ", idNumber='" + idNumber + '\'' + ", name='" + name + '\'' + ", freshTime='" + freshTime + '\'' + ", status=" + status + ", desc='" + desc + '\'' + ", times=" + times + ", adult='" + adult + '\'' + ", antiAddictionStatus=" + antiAddictionStatus + ", antiAddictionInterval=" + antiAddictionInterval + ", antiAddictionLeftTime=" + antiAddictionLeftTime + ", antiAddictionDesc='" + antiAddictionDesc + '\'' + '}';
    }
}
