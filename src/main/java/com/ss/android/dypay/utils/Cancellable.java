/*
 * Declares a single cancel operation for handles whose work can be stopped.
 */
package com.ss.android.dypay.utils;

public interface Cancellable {
    void cancel();
}
