package com.ss.android.dypay.views;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class BackKeyListener implements DialogInterface.OnKeyListener {
    public BackKeyListener(CustomDialog2 dialog) {
        super();
    }

    // Consumes the first press of the back key (keycode 4)
    @Override  // android.content.DialogInterface$OnKeyListener
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Returning true swallows the event, so the dialog stays open; held-key repeats return
        // false.
        return keyCode == 4 && event.getRepeatCount() == 0;
    }
}
