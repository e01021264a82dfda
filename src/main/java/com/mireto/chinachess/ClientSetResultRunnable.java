/*
 * Carries a result string from the client receiver into native SetResult, deferring the call until
 * the Runnable runs.
 */
package com.mireto.chinachess;

import com.mireto.lan.bluetooth.JniHelper;

class ClientSetResultRunnable implements Runnable {
	final ClientBroadcastReceiver outer;
	private final String result;

	ClientSetResultRunnable(ClientBroadcastReceiver caller, String result) {
		outer = caller;
		this.result = result;
	}

	@Override
	public void run() {
		JniHelper.SetResult(result);
	}
}
