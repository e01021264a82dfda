/*
 * Groups the product info with the list of pay types offered for it.
 */
package com.nortator.games.sdk.paycashier.model;

import java.util.ArrayList;

/**
 * 获取支付方式和商品信息返回
 */
public class PayResultModel {

    public ProductInfoModel productInfoModel;
    public ArrayList<PayTypeModel> payTypeModels;
}
