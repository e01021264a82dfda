/*
 * Mutable holder for account values: card age, three balances, the VIP level, name and type, and
 * an extra string. Every field uses a boxed type and starts as null, so a caller that unboxes a
 * value nobody has set gets a NullPointerException.
 */
package com.nortator.games.sdk.data.bean;

public class PropertiesModel {
    /**
     * Integer rather than int, so a missing value can be told apart from zero.
     */
    private Integer cardAge;
    private Long coinBalance;
    private Long douBalance;
    private Long scoreBalance;
    private Integer vipLevel;
    private String vipName;
    private Integer vipType;
    private String extra;

    public Integer getCardAge() {
        return cardAge;
    }

    /**
     * The parameter is spelled carDage, but its value is stored into cardAge and read back by
     * getCardAge.
     */
    public void setCardAge(Integer carDage) {
        this.cardAge = carDage;
    }

    public Long getCoinBalance() {
        return coinBalance;
    }

    public void setCoinBalance(Long coinBalance) {
        this.coinBalance = coinBalance;
    }

    public Long getDouBalance() {
        return douBalance;
    }

    public void setDouBalance(Long douBalance) {
        this.douBalance = douBalance;
    }

    public Integer getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(Integer vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getVipName() {
        return vipName;
    }

    public void setVipName(String vipName) {
        this.vipName = vipName;
    }

    public Integer getVipType() {
        return vipType;
    }

    public void setVipType(Integer vipType) {
        this.vipType = vipType;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * scoreBalance is declared with the other balances, but its accessors come last in the class.
     */
    public Long getScoreBalance() {
        return scoreBalance;
    }

    public void setScoreBalance(Long scoreBalance) {
        this.scoreBalance = scoreBalance;
    }
}
