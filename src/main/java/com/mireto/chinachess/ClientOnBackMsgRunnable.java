/*
 * Wraps the native OnBackMsg call in a Runnable so the client receiver can hand it to another
 * thread.
 */
package com.mireto.chinachess;

import com.mireto.lan.bluetooth.JniHelper;

class ClientOnBackMsgRunnable implements Runnable {
	final ClientBroadcastReceiver outer;

	ClientOnBackMsgRunnable(ClientBroadcastReceiver caller) {
		outer = caller;
	}

	@Override
	public void run() {
		JniHelper.OnBackMsg();
	}
}
