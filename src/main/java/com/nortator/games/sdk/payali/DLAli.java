/*
 * Runs a payment through the Alipay SDK and reports the result. init stores the Activity that
 * doSdkPay later hands to PayTask and that the handler uses for toasts; destroy clears it.
 * doSdkPay starts a worker thread that calls payV2 and posts the result map to mHandler. The
 * handler maps status 9000 to payComplete(true) and every other status to payComplete(false) on
 * the shared pay callback.
 */
package com.nortator.games.sdk.payali;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.paycore.DLPay;
import com.nortator.games.sdk.paycore.PayDataReport;
import com.nortator.games.sdk.paycore.PayLog;

import java.util.Map;

public class DLAli {

    /**
     * Read by both the worker thread and the handler at the moment they run, so a later init or
     * destroy also affects payments already in progress.
     */
    private static Activity thisActivity = null;

    public static void init(Activity activity) {
        thisActivity = activity;
    }

    public static void destroy() {
        thisActivity = null;
    }

    public static void doSdkPay(final String orderInfo) {
        PayDataReport.sharedInstance().i("支付方式-支付宝-调用", "orderInfo: " + orderInfo);
        PayLog.i("Ali order info:" + orderInfo);
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(thisActivity);
                // payV2 blocks until the payment flow returns, which is why it runs on a new
                // thread; true asks the SDK to show its own loading view.
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private static final int SDK_PAY_FLAG = 1;

    /**
     * The no-argument Handler binds to the looper of the thread that first loads DLAli, and
     * handleMessage runs on that thread.
     */
    private static Handler mHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResultStatus();
                    PayLog.i("Ali result:" + payResult);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        PayDataReport.sharedInstance().i("支付宝支付-支付成功-回调");
                        PlatformUtils.showToast(thisActivity, "支付完成");
                        DLPay.sharedInstance().getPayCallback().payComplete(true);
                    } else {
                        PayDataReport.sharedInstance().w("支付宝支付-支付失败-回调");
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        PlatformUtils.showToast(thisActivity, "支付失败");
                        DLPay.sharedInstance().getPayCallback().payComplete(false);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
