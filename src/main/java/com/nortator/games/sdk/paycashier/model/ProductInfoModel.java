package com.nortator.games.sdk.paycashier.model;

/**
 * 商品信息
 */
public class ProductInfoModel {

    /**
     * 商品名称
     */
    public String productName;
    /**
     * 商品价格
     */
    public String productPrice;
    /**
     * 商品id
     */
    public String productId;
}
