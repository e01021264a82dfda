/*
 * Sends a WeChat pay request built from server-signed order fields and reports the result to the
 * pay callback held by DLPay. init must run first: it reads the WeChat app id from the platform
 * config, creates the IWXAPI and registers that id with it. doSdkPay checks that the client is
 * installed and sends the request from a new thread. The outcome arrives later through onResp,
 * which handles only response type 5 and treats errCode 0 as success.
 */
package com.nortator.games.sdk.paywx;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.paycore.DLPay;
import com.nortator.games.sdk.paycore.PayDataReport;
import com.nortator.games.sdk.paycore.PayLog;
import com.nortator.games.sdk.wechat.modelbase.BaseReq;
import com.nortator.games.sdk.wechat.modelbase.BaseResp;
import com.nortator.games.sdk.wechat.modelpay.PayReq;
import com.nortator.games.sdk.wechat.openapi.IWXAPI;
import com.nortator.games.sdk.wechat.openapi.WXAPIFactory;

/**
 * 微信支付
 */
public class DLWX {

	/**
	 * Read from config in init and copied into every PayReq, so each request carries the id
	 * registered with the API.
	 */
	private static String WX_APP_ID;

	private static Activity thisActivity;
	private static IWXAPI api;

	public static void init(Activity activity) {
		thisActivity = activity;
		WX_APP_ID = PlatformSdk.config().getParams(thisActivity).getWeChatAppId();
		api = WXAPIFactory.createWXAPI(thisActivity, null);
		// Registration happens before any request can be sent, because doSdkPay relies on api
		// having been created here.
		api.registerApp(WX_APP_ID);
	}

	public static void destroy() {
		thisActivity = null;
	}

	public static void doSdkPay(final String partnerId, final String nonceStr, final String pack,
								final String prepayId, final String timestamp, final String sign) {

		// This path makes no payComplete call, so the pay callback receives nothing when WeChat is
		// absent.
		if (!isWeChatInstalled()) {
			PlatformUtils.showToast(thisActivity, "检测到您当前还未安装微信，请先安装！");
			return;
		}

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayReq req = new PayReq();
				req.appId = WX_APP_ID;
				req.partnerId = partnerId;
				req.prepayId = prepayId;
				req.nonceStr = nonceStr;
				req.timeStamp = timestamp;
				req.packageValue = pack;
				req.sign = sign;

				// The request is sent from the worker thread started below, so doSdkPay returns
				// before WeChat answers.
				api.sendReq(req);
			}
		};
		PayDataReport.sharedInstance().i("支付方式-微信-调用","partnerId:" + partnerId + ",nonceStr:" + nonceStr + ",prepayId:" + prepayId + ",nonceStr:" + nonceStr
				+ ",timeStamp:" + timestamp + ",sign:" + sign + ",pack:" + pack);
		PayLog.i("WX partnerId:" + partnerId + ",nonceStr:" + nonceStr + ",prepayId:" + prepayId + ",nonceStr:" + nonceStr
				+ ",timeStamp:" + timestamp + ",sign:" + sign + ",pack:" + pack);
		new Thread(payRunnable).start();
	}

	public static void onReq(BaseReq baseReq) {

	}

	/**
	 * Responses of any other type pass through with no effect, and any non-zero errCode reports
	 * false.
	 */
	public static void onResp(BaseResp baseResp) {
		//微信支付回调
		if (baseResp.getType() == 5) {
			PayLog.i("WX result:" + baseResp.errCode);
			if (baseResp.errCode == 0) {
				PayDataReport.sharedInstance().i("微信支付-支付成功-回调");
				PlatformUtils.showToast(thisActivity, "支付完成");
				DLPay.sharedInstance().getPayCallback().payComplete(true);
			} else {
				PayDataReport.sharedInstance().w("微信支付-支付失败-回调");
				PlatformUtils.showToast(thisActivity, "支付失败");
				DLPay.sharedInstance().getPayCallback().payComplete(false);
			}
		}
	}

	/**
	 * 判断微信客户端是否存在
	 */
	private static boolean isWeChatInstalled() {
		PackageManager pm = thisActivity.getPackageManager();
		boolean installed = false;
		try {
			// GET_ACTIVITIES only shapes the returned info; the check rests solely on whether the
			// lookup throws.
			pm.getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}

		return installed;
	}
}
