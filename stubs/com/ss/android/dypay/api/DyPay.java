// Stand-in for the Douyin pay SDK entry (com.ss.android.dypay.api.DyPay) while the SDK fragment's
// own DyPay.kt stays out of the build (README): billing is not rebuilt. Only the members that
// paydy/DLDy calls. The app counts as usable when a Douyin app answers its pay scheme, as the SDK
// checks it; pay answers unpaid (resultCode "1", cancelled), and only a test's own call of
// setResultCode makes it answer otherwise.
package com.ss.android.dypay.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class DyPay {

    public static final Companion Companion = new Companion();

    private static volatile String resultCode = "1";

    public DyPay(Activity activity) {
    }

    /** For tests only: the resultCode that the next payments answer. */
    public static void setResultCode(String code) {
        resultCode = code;
    }

    public void pay(Map<String, String> payInfo, IDyPayResultCallback callback, boolean isShowLoading) {
        Map<String, String> result = new HashMap<>();
        if (payInfo == null || payInfo.isEmpty()) {
            result.put("resultCode", "2");
            result.put("errorMsg", "payInfo is null or empty");
        } else {
            result.put("resultCode", resultCode);
            result.put("errorMsg", "0".equals(resultCode) ? "" : "用户取消支付");
        }
        if (callback != null) {
            callback.onResult(result);
        }
    }

    public static final class Companion {
        public Companion setAppId(String id) {
            return this;
        }

        public boolean isDypayAppUsable(Context context) {
            if (context == null) {
                return false;
            }
            String[] schemes = {"dypay://aweme", "ttcjpay://dypay/awemelite", "dypay8663://dypay/cashier"};
            for (String scheme : schemes) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    return true;
                }
            }
            return false;
        }
    }
}
