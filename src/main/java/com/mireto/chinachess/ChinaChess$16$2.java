/*
 * Runnable that passes the move integer fixed at construction to JniHelper.SetMove when it runs.
 */
package com.mireto.chinachess;

import com.mireto.lan.bluetooth.JniHelper;

class ChinaChess$16$2 implements Runnable {
	final ChinaChess$16 receiver;
	private final int move;

	ChinaChess$16$2(ChinaChess$16 receiver, int move) {
		this.receiver = receiver;
		this.move = move;
	}

	@Override
	public void run() {
		JniHelper.SetMove(move);
	}
}
