/*
 * Single-method callback fired on dismissal, passing no data back to the caller.
 */
package com.nortator.games.sdk.launcher.interfaces;

public interface SuitableAgeCallback {

    void onDismiss();

}
