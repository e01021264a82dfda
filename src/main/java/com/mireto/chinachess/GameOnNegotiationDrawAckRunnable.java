/*
 * Keeps the opponent's draw answer from ACTION_ISDRAW_FROM_CLIENT and passes that boolean to
 * native OnNegotiationDrawAck on the GL thread.
 */
package com.mireto.chinachess;

import com.mireto.lan.bluetooth.JniHelper;

class GameOnNegotiationDrawAckRunnable implements Runnable {
	final GameBroadcastReceiver outer;
	private final boolean isDraw;
	
	GameOnNegotiationDrawAckRunnable(GameBroadcastReceiver apthis, boolean isDraw) {
		outer = apthis;
		this.isDraw = isDraw;
	}

	@Override
	public void run() {
		JniHelper.OnNegotiationDrawAck(isDraw);
	}
}
