/*
 * Computes the next wait as delayOffset plus the base interval, a retry interval chosen by
 * retryCount, or zero when a pending reset clears the offset.
 */
package com.bytedance.dlsdk.open.aweme.adapter.openevent;

public abstract class BackoffStrategy {

    public long delayOffset;
    
    public int retryCount;
    
    public boolean resetPending;


    public long nextDelay() {
        long delay = getBaseInterval();

        if (resetPending) {
            delayOffset = 0;
            resetPending = false;
            delay = 0;
        } else if (retryCount > 0) {
            // A retry interval replaces the base interval
            final long[] retryIntervals = getRetryIntervals();
            // The modulo wraps the index, so with three intervals a retryCount of 3 picks index 0;
            // an empty array throws ArithmeticException.
            delay = retryIntervals[retryCount % retryIntervals.length];
        }

        return delayOffset + delay;
    }
    
    public abstract boolean shouldRetry(String message);
    
    public abstract long getBaseInterval();

    public abstract long[] getRetryIntervals();
    
    public boolean isExempt() {
        return false;
    }
    
    public abstract String getName();
}
