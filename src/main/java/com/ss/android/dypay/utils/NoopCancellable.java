/*
 * A Cancellable whose cancel does nothing, for callers that need a handle with no work to stop.
 */
package com.ss.android.dypay.utils;

public final class NoopCancellable implements Cancellable {
    @Override  // com.ss.android.dypay.utils.Cancellable
    public final void cancel() {
    }
}
