/*
 * Single callback invoked when face verification succeeds; it carries no result data.
 */
package com.nortator.games.sdk.core.interfaces;

public interface DLFaceVerifyCallback {
    void onSuccess();
}
