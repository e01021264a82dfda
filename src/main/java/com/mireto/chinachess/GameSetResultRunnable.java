/*
 * Passes the result string from an ACTION_RESULT_TO_GAME bean to native SetResult when the GL
 * thread runs it.
 */
package com.mireto.chinachess;

import com.mireto.lan.bluetooth.JniHelper;

class GameSetResultRunnable implements Runnable {
	final GameBroadcastReceiver outer;
	private final String result;

	GameSetResultRunnable(GameBroadcastReceiver apthis, String result) {
		outer = apthis;
		this.result = result;
	}

	@Override
	public void run() {
		JniHelper.SetResult(result);
	}
}
