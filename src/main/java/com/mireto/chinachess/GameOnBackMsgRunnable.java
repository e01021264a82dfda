/*
 * Defers the native OnBackMsg call so GameBroadcastReceiver can post it to the GL thread.
 */
package com.mireto.chinachess;

import com.mireto.lan.bluetooth.JniHelper;

class GameOnBackMsgRunnable implements Runnable {
	final GameBroadcastReceiver outer;

	GameOnBackMsgRunnable(GameBroadcastReceiver apthis) {
		outer = apthis;
	}

	@Override
	public void run() {
		JniHelper.OnBackMsg();
	}
}
