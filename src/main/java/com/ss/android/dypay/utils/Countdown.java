/*
 * A CountDownTimer tied to a PaymentTracker. Each tick reports the tag together with the tracker's
 * tick count and then increments that count, and finishing reports the stage COUNTDOWN_CANCEL to
 * the tracker.
 */
package com.ss.android.dypay.utils;

import android.os.CountDownTimer;

public final class Countdown extends CountDownTimer {
    public final String tag;
    public final PaymentTracker owner;

    public Countdown(PaymentTracker tracker, String tag, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = tracker;
        this.tag = tag;
    }

    @Override  // android.os.CountDownTimer
    public final void onFinish() {
        this.owner.reportStage("COUNTDOWN_CANCEL", null);
    }

    @Override  // android.os.CountDownTimer
    public final void onTick(long millisUntilFinished) {
        // The post-increment passes the count before adding one: starting from 0, the ticks report
        // 0, then 1, and so on.
        PaymentTracker.reportWithDefaults(this.owner, this.tag, this.owner.tickCount++, null, 4);
    }
}
