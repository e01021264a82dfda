// Stand-in for ChinaUMS' unify pay plugin (com.chinaums.pppay.unify.UnifyPayPlugin): billing is not
// rebuilt. A pay request answers unpaid (1000, cancelled), as does the WeChat mini-program return;
// only a test's own call of setResultCode may make it answer otherwise.
package com.chinaums.pppay.unify;

import android.content.Context;

import com.nortator.games.sdk.wechat.modelbase.BaseResp;

public class UnifyPayPlugin {

    private static final UnifyPayPlugin INSTANCE = new UnifyPayPlugin();
    private static volatile String resultCode = "1000";

    private UnifyPayListener listener;

    public static UnifyPayPlugin getInstance(Context context) {
        return INSTANCE;
    }

    /** For tests only: the result code that the next requests answer. */
    public static void setResultCode(String code) {
        resultCode = code;
    }

    public void setListener(UnifyPayListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is called before this returns, so set it first. The real plugin answers only
     * after the pay app returns.
     */
    public void sendPayRequest(UnifyPayRequest request) {
        answer();
    }

    public WXListener getWXListener() {
        return new WXListener();
    }

    public void clean() {
        listener = null;
    }

    private void answer() {
        if (listener != null) {
            listener.onResult(resultCode, "0000".equals(resultCode) ? "支付成功" : "支付取消");
        }
    }

    /** Takes the WeChat mini-program's return and answers the pay listener. */
    public class WXListener {
        public void onResponse(Context context, BaseResp resp) {
            answer();
        }
    }
}
