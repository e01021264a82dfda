/*
 * Click handler for a ConfirmDialog: it calls onCancel on the dialog's listener, then dismisses
 * the dialog.
 */
package com.ss.android.dypay.views;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final ConfirmDialog dialog;

    public DismissClickListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override  // android.view.View$OnClickListener
    public final void onClick(View view) {
        // The listener must be non-null, or the click throws before dismiss runs.
        this.dialog.getDialogListener().onCancel();
        this.dialog.dismiss();
    }
}
