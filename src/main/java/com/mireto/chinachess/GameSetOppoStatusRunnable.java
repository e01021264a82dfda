/*
 * Forwards the player status int taken from an ACTION_STATUS_TO_GAME bean to native SetOppoStatus
 * on the GL thread.
 */
package com.mireto.chinachess;

import com.mireto.lan.bluetooth.JniHelper;

class GameSetOppoStatusRunnable implements Runnable {
	final GameBroadcastReceiver outer;
	private final int status;

	GameSetOppoStatusRunnable(GameBroadcastReceiver apthis, int status) {
		outer = apthis;
		this.status = status;
	}

	@Override
	public void run() {
		JniHelper.SetOppoStatus(status);
	}
}
