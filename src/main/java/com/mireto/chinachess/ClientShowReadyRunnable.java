/*
 * Runnable whose only job is to call native showClientReady on the thread that executes it.
 */
package com.mireto.chinachess;

import com.mireto.lan.bluetooth.JniHelper;

class ClientShowReadyRunnable implements Runnable {
	final ClientBroadcastReceiver outer;

	ClientShowReadyRunnable(ClientBroadcastReceiver caller) {
		outer = caller;
	}

	@Override
	public void run() {
		JniHelper.showClientReady();
	}
}
