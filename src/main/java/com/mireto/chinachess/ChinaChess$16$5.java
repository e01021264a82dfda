/*
 * Runnable that passes the result string fixed at construction to JniHelper.SetResult when it
 * runs.
 */
package com.mireto.chinachess;

import com.mireto.lan.bluetooth.JniHelper;

class ChinaChess$16$5 implements Runnable {
	final ChinaChess$16 receiver;
	private final String result;

	ChinaChess$16$5(ChinaChess$16 receiver, String result) {
		this.receiver = receiver;
		this.result = result;
	}

	@Override
	public void run() {
		JniHelper.SetResult(result);
	}
}
