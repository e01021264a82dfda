/*
 * Holds one account's stored credentials and profile: a reference id, password, user id, nickname,
 * avatar URL and an SDK token. Every field except the token has a setter, so the token can only be
 * supplied through the six-argument constructor and stays fixed afterwards.
 */
package com.nortator.games.sdk.account.bean.account;

public class AccountInfo {

    private String refId;
    private String password;
    private String userId;
    private String nickName;
    private String avatarUrl;
    /**
     * Starts as the empty string rather than null, so an object built with the five-argument
     * constructor still returns a non-null token from getSdkToken.
     */
    private String sdkToken = "";

    /**
     * Leaves sdkToken at its empty-string default; use the six-argument form when a token is
     * known.
     */
    public AccountInfo(String refId, String password, String userId, String nickName, String avatarUrl) {
        this.refId = refId;
        this.password = password;
        this.userId = userId;
        this.nickName = nickName;
        this.avatarUrl = avatarUrl;
    }
    public AccountInfo(String refId, String password, String userId, String nickName, String avatarUrl, String sdkToken) {
        this.refId = refId;
        this.password = password;
        this.userId = userId;
        this.nickName = nickName;
        this.avatarUrl = avatarUrl;
        this.sdkToken = sdkToken;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getPassword() {
        return password;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public String toString() {
        // Renders all six fields under the label SqliteBean.
        return "SqliteBean{" +
                "refId='" + refId + '\'' +
                ", password='" + password + '\'' +
                ", userId='" + userId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", sdkToken='" + sdkToken + '\'' +
                '}';
    }
}
