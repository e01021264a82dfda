/*
 * Holds the give-up string received by the client receiver and passes it, as stored, to native
 * SetOppoGiveUp when run.
 */
package com.mireto.chinachess;

import com.mireto.lan.bluetooth.JniHelper;

class ClientSetOppoGiveUpRunnable implements Runnable {
	final ClientBroadcastReceiver outer;
	private final String giveUp;

	ClientSetOppoGiveUpRunnable(ClientBroadcastReceiver caller, String giveUp) {
		outer = caller;
		this.giveUp = giveUp;
	}

	@Override
	public void run() {
		JniHelper.SetOppoGiveUp(giveUp);
	}
}
