/*
 * Counts down on a button. Each tick makes the button unclickable, sets another background and
 * shows the seconds left; onFinish restores the plain label, background and clickability.
 */
package com.nortator.games.sdk.core.utils;

import android.os.CountDownTimer;
import android.widget.Button;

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
        // Adding 1000 before dividing rounds the label up: 4500 ms left shows 5s, and 999 ms shows
        // 1s.
        mButton.setText("确 认（" + (millisUntilFinished + 1000) / 1000 + "s）");
    }

    @Override
    public void onFinish() {
        mButton.setText("确 认");
        mButton.setBackgroundResource(ResourcesUtil.getDrawable("dl_sdk_core_button_green"));
        mButton.setClickable(true);
    }
}
