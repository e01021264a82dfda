/*
 * Stores an opponent status integer fixed at construction and hands it to native SetOppoStatus
 * once the Runnable is executed.
 */
package com.mireto.chinachess;

import com.mireto.lan.bluetooth.JniHelper;

class ClientSetOppoStatusRunnable implements Runnable {
	final ClientBroadcastReceiver outer;
	private final int status;

	ClientSetOppoStatusRunnable(ClientBroadcastReceiver caller, int status) {
		outer = caller;
		this.status = status;
	}

	@Override
	public void run() {
		JniHelper.SetOppoStatus(status);
	}
}
