/*
 * Receives the score from a behavior captcha check through its single onResult method.
 */
package com.nortator.games.sdk.core.interfaces;

/**
 * 行为验证码的回调
 */
public interface DLBehaviorCaptchaCallback {

    void onResult(int scores);
}
