/*
 * Positive-button listener for the edit dialog: a tap queues an EditInfoRunnable on the cocos2d-x
 * GL thread, which applies the entered text.
 */
package com.mireto.chinachess;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	final MessageHandler outer;

	ConfirmClickListener(MessageHandler caller) {
		outer = caller;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		ChinaChess.sCocos2dxHelperListener
				.runOnGLThread(new EditInfoRunnable(this));
	}
}
