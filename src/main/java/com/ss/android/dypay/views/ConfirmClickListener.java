package com.ss.android.dypay.views;

import android.view.View;

public final class ConfirmClickListener implements View.OnClickListener {
    public final ActionDialog dialog;

    public ConfirmClickListener(ActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override  // android.view.View$OnClickListener
    public final void onClick(View view) {
        // The listener runs before dismiss, so the dialog is still showing while it runs.
        this.dialog.listener.onPositiveClick();
        this.dialog.dismiss();
    }
}
