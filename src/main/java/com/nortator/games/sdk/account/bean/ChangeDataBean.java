/*
 * Serializable snapshot of a user's profile values: nickname, gender, the two userInfo longs,
 * avatar punishment status, balance, custom avatar and default avatar URL. These carry the same
 * names as the matching LoginBean fields. Every field is a String or a long, so the whole object
 * serializes without needing any other type to be Serializable.
 */
package com.nortator.games.sdk.account.bean;

import java.io.Serializable;

public class ChangeDataBean implements Serializable {
    //用户昵称
    private String nick;
    //用户性别
    private long gender;
    private long userInfoTime;
    private long userInfoCost;
    //用户头像处罚状态
    private long userInfoPunishStatus;
    //可用余额
    private long coin;
    //用户自定义头像
    private String avatar;
    //用户默认头像
    private String avatarUrl;

    /**
     * Stores each argument unchanged, so null strings stay null, unlike LoginBean, which turns
     * them into "". The four long arguments sit next to each other and can be swapped without a
     * compile error.
     */
    public ChangeDataBean(
        String nick,
        long gender,
        long userInfoTime,
        long userInfoCost,
        long userInfoPunishStatus,
        long coin,
        String avatar,
        String avatarUrl
    ) {
        this.nick = nick;
        this.gender = gender;
        this.userInfoTime = userInfoTime;
        this.userInfoCost = userInfoCost;
        this.userInfoPunishStatus = userInfoPunishStatus;
        this.coin = coin;
        this.avatar = avatar;
        this.avatarUrl = avatarUrl;
    }

    public String getNick() {
        return nick;
    }

    public long getGender() {
        return gender;
    }



    public long getUserInfoTime() {
        return userInfoTime;
    }

    public long getUserInfoCost() {
        return userInfoCost;
    }

    public long getUserInfoPunishStatus() {
        return userInfoPunishStatus;
    }

    public long getCoin() {
        return coin;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * Lists all eight fields in declaration order, quoting only the string fields.
     */
    @Override
    public String toString() {
        return "ChangeDataBean{" +
            "nick='" + nick + '\'' +
            ", gender=" + gender +
            ", userInfoTime=" + userInfoTime +
            ", userInfoCost=" + userInfoCost +
            ", userInfoPunishStatus=" + userInfoPunishStatus +
            ", coin=" + coin +
            ", avatar='" + avatar + '\'' +
            ", avatarUrl='" + avatarUrl + '\'' +
            '}';
    }
}
