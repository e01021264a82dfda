/*
 * Captures an int move when the client receiver builds it and forwards it unchanged to native
 * SetMove when run.
 */
package com.mireto.chinachess;

import com.mireto.lan.bluetooth.JniHelper;

class ClientSetMoveRunnable implements Runnable {
	final ClientBroadcastReceiver outer;
	private final int move;

	ClientSetMoveRunnable(ClientBroadcastReceiver caller, int move) {
		outer = caller;
		this.move = move;
	}

	@Override
	public void run() {
		JniHelper.SetMove(move);
	}
}
