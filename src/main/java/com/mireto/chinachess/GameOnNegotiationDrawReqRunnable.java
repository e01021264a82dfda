/*
 * Posted for ACTION_DRAW_TO_GAME; when the GL thread runs it, native OnNegotiationDrawReq is
 * invoked with no arguments.
 */
package com.mireto.chinachess;

import com.mireto.lan.bluetooth.JniHelper;

class GameOnNegotiationDrawReqRunnable implements Runnable {
	final GameBroadcastReceiver outer;

	GameOnNegotiationDrawReqRunnable(GameBroadcastReceiver apthis) {
		outer = apthis;
	}

	@Override
	public void run() {
		JniHelper.OnNegotiationDrawReq();
	}
}
