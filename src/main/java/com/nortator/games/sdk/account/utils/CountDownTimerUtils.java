/*
 * Turns a button into a countdown for a resend action. While the timer runs, the button is
 * unclickable, has a disabled background and shows the seconds left. When it finishes, it restores
 * the original text and clickable background, and both events are passed on to an optional
 * callback.
 */
package com.nortator.games.sdk.account.utils;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;

import com.nortator.games.sdk.account.interfaces.OnCountDownTimerCallback;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 倒计时工具类
 *
 */
public class CountDownTimerUtils extends CountDownTimer {
	private Button mButton;
	private String buttonText;
	private String text = "重新获取(";
	private OnCountDownTimerCallback mCallback;

	public CountDownTimerUtils(Button button, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.mButton = button;
		// The button text is captured at construction so onFinish can put it back.
		buttonText = button.getText().toString();
	}
	
	public CountDownTimerUtils(Button button, long millisInFuture, long countDownInterval, String text, OnCountDownTimerCallback callback) {
		super(millisInFuture, countDownInterval);
		this.mButton = button;
		this.text = text;
		buttonText = button.getText().toString();
		this.mCallback = callback;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mButton.setClickable(false);
		mButton.setBackgroundResource(ResourcesUtil.getDrawable("dl_sdk_acc_enabled_button"));
		// Rounds up to whole seconds: 60000 ms and 59001 ms both show 60, and 1 ms shows 1.
		long time = (millisUntilFinished - 1) / 1000 + 1;
		// An empty prefix gives "60s"; the default prefix gets a closing bracket added after the
		// "s".
		mButton.setText(text + time + (TextUtils.isEmpty(text) ? "s" : "s)"));
		if (this.mCallback != null) {
			this.mCallback.onTick(millisUntilFinished);
		}
	}

	@Override
	public void onFinish() {
		mButton.setText(buttonText);
		mButton.setBackgroundResource(ResourcesUtil.getDrawable("dl_sdk_acc_button_get_verify_code"));
		mButton.setClickable(true);
		if (this.mCallback != null) {
			this.mCallback.onFinish();
		}
	}
}
