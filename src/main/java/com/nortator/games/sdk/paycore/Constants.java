/*
 * Shared string keys for pay parameters, grouped in the nested Params class.
 */
package com.nortator.games.sdk.paycore;

public class Constants {

    /**
     * 支付参数key
     */
    public static class Params {
        // 支付方式
        public static final String PAY_TYPE = "PAY_TYPE";
    }

}
