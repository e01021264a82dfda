/*
 * Handles the edit dialog's cancel button; its empty onClick discards the typed text, unlike the
 * confirm listener.
 */
package com.mireto.chinachess;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final MessageHandler outer;

	CancelClickListener(MessageHandler caller) {
		outer = caller;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
	}
}
