/*
 * Reads the tag, id and current text that MessageHandler's edit dialog left in ChinaChess and
 * passes them to setEditInfo.
 */
package com.mireto.chinachess;

class EditInfoRunnable implements Runnable {
	final ConfirmClickListener outer;

	EditInfoRunnable(ConfirmClickListener caller) {
		outer = caller;
	}

	@Override
	public void run() {
		ChinaChess.setEditInfo(ChinaChess.Ettag, ChinaChess.EtInfo.getText().toString(), ChinaChess.Etid);
	}
}
