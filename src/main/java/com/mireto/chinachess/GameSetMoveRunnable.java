/*
 * Holds the int move decoded from ACTION_DATA_TO_GAME and passes it unchanged to native SetMove on
 * the GL thread.
 */
package com.mireto.chinachess;

import com.mireto.lan.bluetooth.JniHelper;

class GameSetMoveRunnable implements Runnable {
	final GameBroadcastReceiver outer;
	private final int move;

	GameSetMoveRunnable(GameBroadcastReceiver apthis, int move) {
		outer = apthis;
		this.move = move;
	}

	@Override
	public void run() {
		JniHelper.SetMove(move);
	}
}
