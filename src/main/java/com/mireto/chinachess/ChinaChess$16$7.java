/*
 * Runnable that calls JniHelper.OnNegotiationDrawReq when run; a draw request carries no payload.
 */
package com.mireto.chinachess;

import com.mireto.lan.bluetooth.JniHelper;

class ChinaChess$16$7 implements Runnable {
	final ChinaChess$16 receiver;

	ChinaChess$16$7(ChinaChess$16 receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		JniHelper.OnNegotiationDrawReq();
	}
}
