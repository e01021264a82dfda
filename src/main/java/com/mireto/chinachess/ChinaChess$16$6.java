/*
 * Runnable that passes the giveUp string fixed at construction, unchanged, to
 * JniHelper.SetOppoGiveUp when run.
 */
package com.mireto.chinachess;

import com.mireto.lan.bluetooth.JniHelper;

class ChinaChess$16$6 implements Runnable {
	final ChinaChess$16 receiver;
	private final String giveUp;

	ChinaChess$16$6(ChinaChess$16 receiver, String giveUp) {
		this.receiver = receiver;
		this.giveUp = giveUp;
	}

	@Override
	public void run() {
		JniHelper.SetOppoGiveUp(giveUp);
	}
}
