/*
 * Posted for ACTION_REGRET_TO_GAME, which has no payload; running it calls native
 * OnNegotiationUndoReq on the GL thread.
 */
package com.mireto.chinachess;

import com.mireto.lan.bluetooth.JniHelper;

class GameOnNegotiationUndoReqRunnable implements Runnable {
	final GameBroadcastReceiver outer;

	GameOnNegotiationUndoReqRunnable(GameBroadcastReceiver apthis) {
		outer = apthis;
	}

	@Override
	public void run() {
		JniHelper.OnNegotiationUndoReq();
	}
}
