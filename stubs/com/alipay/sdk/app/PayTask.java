// Stand-in for Alipay's pay SDK (com.alipay.sdk.app.PayTask): billing is not rebuilt.
// payV2 answers unpaid (resultStatus 6001, the user left the cashier); only a test's own call of
// setResultStatus may make it answer otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus that the next payV2 calls answer. */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /**
     * Unlike Alipay, this ignores orderInfo and opens no cashier.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "9000".equals(resultStatus) ? "" : "用户中途取消");
        return result;
    }
}
