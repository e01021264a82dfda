/*
 * One pay method offered by the cashier; isShowTag is true only when both tag and tagUrl are
 * non-empty.
 */
package com.nortator.games.sdk.paycashier.model;

import android.text.TextUtils;

/**
 * 支付方式
 */
public class PayTypeModel {

    public int payType;
    public String payName;
    public String desc;
    public String payLogo;
    public String tag;
    public String tagUrl;
    public boolean isSelect;

    public boolean isShowTag() {
        return !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(tagUrl);
    }
}
