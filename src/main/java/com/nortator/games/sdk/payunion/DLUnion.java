/*
 * Sends a payment through UnifyPayPlugin over the WeChat channel and turns the plugin's result
 * code into a toast and a call to the pay callback held by DLPay. init must run first: it stores
 * the Activity and registers the single listener that receives every result. doSdkPay checks that
 * the WeChat client is installed, then builds and sends the request on a new thread. WeChat
 * responses of type 19 that reach onResp are handed back to the plugin. The listener posts each
 * result code to mHandler, which shows the matching tip and reports success only for "0000".
 */
package com.nortator.games.sdk.payunion;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.chinaums.pppay.unify.UnifyPayListener;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.paycore.DLPay;
import com.nortator.games.sdk.paycore.PayDataReport;
import com.nortator.games.sdk.paycore.PayLog;
import com.nortator.games.sdk.wechat.modelbase.BaseReq;
import com.nortator.games.sdk.wechat.modelbase.BaseResp;

/**
 * 银联支付
 */
public class DLUnion {
	/**
	 * Message.what tag marking a pay result that unifyPayListener posts to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	// 渠道：微信
	private static final int UNIONPAY_CHANNEL_WEIXIN = 1;

	// 支付成功
	private static final String RESULT_CODE_SUCCESS = "0000";
	// 支付取消
	private static final String RESULT_CODE_CANCEL = "1000";
	// 支付参数错误
	private static final String RESULT_CODE_INVALID_PARAMS = "1001";
	// 网络连接错误
	private static final String RESULT_CODE_NETWORK_FAILED = "1002";
	// 支付客户端未安装
	private static final String RESULT_CODE_NOT_INSTALLED = "1003";
	// 订单支付失败
	private static final String RESULT_CODE_PAY_FAILED = "2003";
	// 订单处理中
	private static final String RESULT_CODE_PROCESSING = "2001";
	// 订单号重复
	private static final String RESULT_CODE_DUPLICATED_ORDER = "2002";
	// 其他支付错误
	private static final String RESULT_CODE_OTHER_ERROR = "9999";

	/**
	 * Set only by init; the plugin lookup, the install check and every toast depend on it.
	 */
	private static Activity thisActivity;

	public static void init(Activity activity) {
		thisActivity = activity;
		// The listener is registered once here, and results for every later doSdkPay call arrive
		// through it.
		UnifyPayPlugin.getInstance(thisActivity).setListener(unifyPayListener);
	}

	public static void onReq(BaseReq baseReq) {

	}

	public static void onResp(BaseResp baseResp) {
		// 微信回调类型 19 转交银联插件处理
		if (baseResp.getType() == 19) {
			// Hands the response to the plugin's own WeChat listener, which then leads to
			// unifyPayListener.onResult with the final code.
			UnifyPayPlugin.getInstance(thisActivity).getWXListener().onResponse(thisActivity, baseResp);
		}
	}

	public static void destroy() {
		UnifyPayPlugin.getInstance(thisActivity).clean();
	}

	public static void doSdkPay(final String appPayRequest, final String payChannelType) {

		// Returns without calling payComplete, so the pay callback gets no result when WeChat is
		// missing.
		if (!isWeChatInstalled()) {
			PlatformUtils.showToast(thisActivity, "检测到您当前还未安装微信，请先安装！");
			return;
		}

		PayDataReport.sharedInstance().i("支付方式-银联-调用","Union appPayRequest：" + appPayRequest + ",payChannelType:" + payChannelType);
		PayLog.i("Union appPayRequest：" + appPayRequest + ",payChannelType:" + payChannelType);
		// payChannelType must be a decimal integer; otherwise Integer.valueOf throws
		// NumberFormatException before any request is built.
		final int channelType = Integer.valueOf(payChannelType);

		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				UnifyPayRequest msg = new UnifyPayRequest();
				msg.payData = appPayRequest;
				// Only channel 1 maps to plugin channel "01". Any other value returns from the
				// thread without sending, and no result is ever reported.
				switch (channelType) {
					case UNIONPAY_CHANNEL_WEIXIN:
						msg.payChannel = "01";
						break;
					default:
						return;
				}
				UnifyPayPlugin.getInstance(thisActivity).sendPayRequest(msg);
			}
		};

		new Thread(payRunnable).start();
	}

	private static UnifyPayListener unifyPayListener = new UnifyPayListener() {
		@Override
		public void onResult(String resultCode, String msg) {
			// The code is routed through mHandler so that the toast and the callback run on the
			// Looper of the thread that created the Handler, not on the plugin's calling thread.
			Message message = new Message();
			message.what = SDK_PAY_FLAG;
			message.obj = resultCode;
			mHandler.sendMessage(message);
			PayLog.i("Union unifyPayListener resultCode：" + resultCode);
		}
	};

	private static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG:
					String resultCode = (String) msg.obj;
					//根据resultCode 自行判断支付结果
					String tip;
					// Example: "2001" shows the processing tip, but since it is not "0000", it
					// still reports payComplete(false) below.
					switch (resultCode) {
						case RESULT_CODE_SUCCESS:
							tip = "支付完成";
							break;
						case RESULT_CODE_CANCEL:
							tip = "支付取消";
							break;
						case RESULT_CODE_INVALID_PARAMS:
							tip = "支付参数错误";
							break;
						case RESULT_CODE_NETWORK_FAILED:
							tip = "网络连接错误";
							break;
						case RESULT_CODE_NOT_INSTALLED:
							tip = "支付客户端未安装";
                            break;
						case RESULT_CODE_PAY_FAILED:
							tip = "订单支付失败";
                            break;
						case RESULT_CODE_PROCESSING:
							tip = "订单处理中";
							break;
						case RESULT_CODE_DUPLICATED_ORDER:
							tip = "订单号重复";
							break;
						case RESULT_CODE_OTHER_ERROR:
							tip = "支付发生错误";
							break;
						default:
							tip = "支付失败";
					}
					PayLog.i("Union result：" + resultCode);
					PlatformUtils.showToast(thisActivity, tip);
					if (TextUtils.equals(RESULT_CODE_SUCCESS, resultCode)) {
						PayDataReport.sharedInstance().i("银联支付-支付成功-回调");
						DLPay.sharedInstance().getPayCallback().payComplete(true);
                    } else {
						PayDataReport.sharedInstance().w("银联支付-支付失败-回调");
						DLPay.sharedInstance().getPayCallback().payComplete(false);
                    }
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 判断微信客户端是否存在
	 */
	private static boolean isWeChatInstalled() {
		PackageManager pm = thisActivity.getPackageManager();
		boolean installed = false;
		try {
			// Only whether this lookup throws NameNotFoundException matters; the returned package
			// info is discarded.
			pm.getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}

		return installed;
	}
}
