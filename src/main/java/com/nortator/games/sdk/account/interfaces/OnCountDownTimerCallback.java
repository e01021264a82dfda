package com.nortator.games.sdk.account.interfaces;

/**
 * Callback for a countdown, with the remaining time given in milliseconds.
 */
public interface OnCountDownTimerCallback {
    
    /**
     * 倒计时进行中
     *
     * @param millisUntilFinished 剩余时间:毫秒
     */
    void onTick(long millisUntilFinished);
    
    /**
     * 结束
     */
    void onFinish();
}
