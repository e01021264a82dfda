/*
 * Runnable that passes the opponent status fixed at construction to JniHelper.SetOppoStatus when
 * it runs.
 */
package com.mireto.chinachess;

import com.mireto.lan.bluetooth.JniHelper;

class ChinaChess$16$4 implements Runnable {
	final ChinaChess$16 receiver;
	private final int status;

	ChinaChess$16$4(ChinaChess$16 receiver, int status) {
		this.receiver = receiver;
		this.status = status;
	}

	@Override
	public void run() {
		JniHelper.SetOppoStatus(status);
	}
}
