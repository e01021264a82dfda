/*
 * Runnable with an empty run method, so executing it has no effect.
 */
package com.mireto.chinachess;

class GameEmptyRunnable implements Runnable {
	final GameBroadcastReceiver outer;

	GameEmptyRunnable(GameBroadcastReceiver apthis) {
		outer = apthis;
	}

	@Override
	public void run() {
	}
}
