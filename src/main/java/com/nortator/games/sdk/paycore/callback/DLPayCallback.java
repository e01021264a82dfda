/*
 * Callback that reports whether a payment operation completed.
 */
package com.nortator.games.sdk.paycore.callback;

/**
 * 支付操作回调
 */
public interface DLPayCallback {
    void payComplete(boolean complete);
}
