/*
 * Read-only profile snapshot of a user: gender, nickname, a time value, cost and coin values, an
 * avatar and an avatar URL, all set in the constructor. The KEY_ constants give one string key per
 * field, but nothing in this class reads or writes them.
 */
package com.nortator.games.sdk.account.bean.account;

public class UserInfo {
    /**
     * Each key is the lower-case field name, except KEY_AVATAR_URL, which drops the capital and
     * the underscore to give avatarurl.
     */
    public static final String KEY_NICK = "nick";
    public static final String KEY_TIME = "time";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_COST = "cost";
    public static final String KEY_COIN = "coin";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_AVATAR_URL = "avatarurl";
    /**
     * Stored as long although the Gender constants are int, so compare it against those values (0,
     * 1, 2).
     */
    private long gender;
    private String nick;
    private long time;
    private long cost;
    private long coin;
    private String avatar;
    private String avatarUrl;


    public UserInfo(long gender, String nick, long time, long cost, long coin, String avatar, String avatarUrl) {
        this.gender = gender;
        this.nick = nick;
        this.time = time;
        this.cost = cost;
        this.coin = coin;
        this.avatar = avatar;
        this.avatarUrl = avatarUrl;
    }

    public long getGender() {
        return gender;
    }

    public String getNick() {
        return nick;
    }

    public long getTime() {
        return time;
    }

    public long getCost() {
        return cost;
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

    @Override
    public String toString() {
        return "UserInfo{" +
                "gender=" + gender +
                ", nick='" + nick + '\'' +
                ", time=" + time +
                ", cost=" + cost +
                ", coin=" + coin +
                ", avatar='" + avatar + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                '}';
    }
}
