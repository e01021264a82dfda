/*
 * Wraps the native OnClientCancleMsg call in a Runnable so the client receiver can have it run
 * later.
 */
package com.mireto.chinachess;

import com.mireto.lan.bluetooth.JniHelper;

class ClientOnClientCancleMsgRunnable implements Runnable {
	final ClientBroadcastReceiver outer;

	ClientOnClientCancleMsgRunnable(ClientBroadcastReceiver caller) {
		outer = caller;
	}

	@Override
	public void run() {
		JniHelper.OnClientCancleMsg();
	}
}
