/*
 * Carries the isRegret flag read from an ACTION_ISREGRET_TO_GAME bean and forwards it to native
 * OnNegotiationUndoAck when run on the GL thread.
 */
package com.mireto.chinachess;

import com.mireto.lan.bluetooth.JniHelper;

class GameOnNegotiationUndoAckRunnable implements Runnable {
	final GameBroadcastReceiver outer;
	private final boolean isRegret;

	GameOnNegotiationUndoAckRunnable(GameBroadcastReceiver apthis, boolean isRegret) {
		outer = apthis;
		this.isRegret = isRegret;
	}

	@Override
	public void run() {
		JniHelper.OnNegotiationUndoAck(isRegret);
	}
}
