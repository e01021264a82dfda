/*
 * Carries a numeric result code and a retry hint from a failed guardian handshake. The connection
 * uses -4102 for assistant-server errors, retryable only when unavailable, and -4104 for protocol
 * failures.
 */
package com.nortator.games.sdk.core.anticheat;

import java.io.IOException;

final class GuardianHandshakeException extends IOException {

    private final int resultCode;
    private final boolean retryable;

    GuardianHandshakeException(int resultCode, boolean retryable, String message) {
        super(message);
        this.resultCode = resultCode;
        this.retryable = retryable;
    }

    GuardianHandshakeException(
            int resultCode, boolean retryable, String message, Throwable cause) {
        super(message, cause);
        this.resultCode = resultCode;
        this.retryable = retryable;
    }

    int getResultCode() {
        return resultCode;
    }

    boolean isRetryable() {
        return retryable;
    }
}
