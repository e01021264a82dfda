/*
 * Keeps a confirm button disabled with a greyed background while showing the remaining seconds,
 * then makes it green and clickable when the countdown ends.
 */
package com.nortator.games.sdk.account.utils;

import android.os.CountDownTimer;
import android.widget.Button;

import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 服务停止时间提醒倒计时工具类
 *
 */
public class ServiceStopTimerUtils extends CountDownTimer {
	private Button mButton;

	public ServiceStopTimerUtils(Button button, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.mButton = button;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mButton.setClickable(false);
		mButton.setBackgroundResource(ResourcesUtil.getDrawable("dl_sdk_acc_button_un_click"));
		// Integer division rounds down, so 4999 ms shows 4s.
		mButton.setText("确 认（" + millisUntilFinished / 1000 + "s）");
	}

	@Override
	public void onFinish() {
		mButton.setText("确 认");
		mButton.setBackgroundResource(ResourcesUtil.getDrawable("dl_sdk_core_button_green"));
		mButton.setClickable(true);
	}
}
