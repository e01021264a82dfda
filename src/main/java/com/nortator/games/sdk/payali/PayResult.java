/*
 * Wraps the key-value map of a payment result in three string fields, read back as a status or as
 * one summary string.
 */
package com.nortator.games.sdk.payali;

import java.util.Map;

/**
 * 支付宝支付结果: the map that PayTask.payV2 returns, read by key.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves all three fields null, and toString then shows null in each of its
        // slots.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
