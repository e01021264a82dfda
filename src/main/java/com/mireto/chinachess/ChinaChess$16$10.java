/*
 * Runnable that passes the undo-answer flag fixed at construction to
 * JniHelper.OnNegotiationUndoAck when run.
 */
package com.mireto.chinachess;

import com.mireto.lan.bluetooth.JniHelper;

class ChinaChess$16$10 implements Runnable {
	final ChinaChess$16 receiver;
	private final boolean isRegret;

	ChinaChess$16$10(ChinaChess$16 receiver, boolean isRegret) {
		this.receiver = receiver;
		this.isRegret = isRegret;
	}

	@Override
	public void run() {
		JniHelper.OnNegotiationUndoAck(isRegret);
	}
}
