/*
 * Contract for reporting whether the user agreed to or declined the privacy dialog.
 */
package com.nortator.games.sdk.launcher.interfaces;

public interface PrivacyDialogCallback {
    void agree();

    void disagree();
}
