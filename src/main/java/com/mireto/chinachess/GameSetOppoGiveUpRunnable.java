/*
 * Stores the give-up string from an ACTION_GIVEUP_TO_GAME bean and hands it to native
 * SetOppoGiveUp once the GL thread runs it.
 */
package com.mireto.chinachess;

import com.mireto.lan.bluetooth.JniHelper;

class GameSetOppoGiveUpRunnable implements Runnable {
	final GameBroadcastReceiver outer;
	private final String giveUp;

	GameSetOppoGiveUpRunnable(GameBroadcastReceiver apthis, String giveUp) {
		outer = apthis;
		this.giveUp = giveUp;
	}

	@Override
	public void run() {
		JniHelper.SetOppoGiveUp(giveUp);
	}
}
