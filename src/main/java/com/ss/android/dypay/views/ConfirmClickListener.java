/*
 * Click handler for a ConfirmDialog: it calls onConfirm on the dialog's listener, then dismisses
 * the dialog.
 */
package com.ss.android.dypay.views;

import android.view.View;

public final class ConfirmClickListener implements View.OnClickListener {
    public final ConfirmDialog dialog;

    public ConfirmClickListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override  // android.view.View$OnClickListener
    public final void onClick(View view) {
        // The listener runs before dismiss, so it still sees the dialog showing; a null listener
        // throws here, and the dialog then stays open.
        this.dialog.getDialogListener().onConfirm();
        this.dialog.dismiss();
    }
}
