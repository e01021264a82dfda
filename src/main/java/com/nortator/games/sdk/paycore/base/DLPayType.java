/*
 * Lists the payment channels, each with the numeric id that PayNetwork compares against its pay
 * type, and a mutable enabled flag.
 */
package com.nortator.games.sdk.paycore.base;

/**
 * @apiNote 支付类型定义
 */
public enum DLPayType {

    WX(13,false),
    ALI(11,false),
    UNION(47,false),
    VIVO(25,false),
    OPPO(22,false),
    XIAOMI(7,false),
    HUAWEI(9,false),
    KUAISHOU(43,false),
    BILIBILI(51,false),
    DOUYIN(45,false),
    DOUYINMINI(54,false),
    HONOR(52,false),
    YYB(20,false),
    JD(55,false),
    DOUYINPAY(59,false),
    ANCHOR(48,false),
    ;

    private int id;
    private boolean isEnable;

    DLPayType(int id, boolean isEnable) {
        this.id = id;
        this.isEnable = isEnable;
    }

    public int getId() {
        return this.id;
    }

    public boolean getEnable() {
        return this.isEnable;
    }

    /**
     * Changes the flag on the shared enum constant, so every caller sees the new value; each
     * constant starts as false.
     */
    public void setEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }
}
