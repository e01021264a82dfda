/*
 * Defers the native OnNegotiationDrawReq call, with no arguments, until whoever holds this
 * Runnable executes it.
 */
package com.mireto.chinachess;

import com.mireto.lan.bluetooth.JniHelper;

class ClientOnNegotiationDrawReqRunnable implements Runnable {
	final ClientBroadcastReceiver outer;

	ClientOnNegotiationDrawReqRunnable(ClientBroadcastReceiver caller) {
		outer = caller;
	}

	@Override
	public void run() {
		JniHelper.OnNegotiationDrawReq();
	}
}
