/*
 * Captures the opponent's undo answer when it is constructed and passes that boolean to the native
 * OnNegotiationUndoAck hook when run.
 */
package com.mireto.chinachess;

import com.mireto.lan.bluetooth.JniHelper;

class ClientOnNegotiationUndoAckRunnable implements Runnable {
	final ClientBroadcastReceiver outer;
	private final boolean isRegret;

	ClientOnNegotiationUndoAckRunnable(ClientBroadcastReceiver caller, boolean isRegret) {
		outer = caller;
		this.isRegret = isRegret;
	}

	@Override
	public void run() {
		JniHelper.OnNegotiationUndoAck(isRegret);
	}
}
