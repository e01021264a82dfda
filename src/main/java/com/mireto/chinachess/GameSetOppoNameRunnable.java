/*
 * Runs on the GL thread for ACTION_CLIENT_NAME_TO_GAME: it passes the peer's name to native
 * SetOppoName and then calls SetPlayStatus(1), in that order.
 */
package com.mireto.chinachess;

import com.mireto.lan.bluetooth.JniHelper;

class GameSetOppoNameRunnable implements Runnable {
	final GameBroadcastReceiver outer;
	private final String oppoName;

	GameSetOppoNameRunnable(GameBroadcastReceiver apthis, String oppoName) {
		outer = apthis;
		this.oppoName = oppoName;
	}

	@Override
	public void run() {
		JniHelper.SetOppoName(oppoName);
		JniHelper.SetPlayStatus(1);
	}
}
