/*
 * A Dialog created with a theme resource, with a public contentView field that nothing here
 * assigns.
 */
package com.ss.android.dypay.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class CustomDialog2 extends Dialog {
    public View contentView;

    public CustomDialog2(Context context, int themeResId) {
        super(context, themeResId);
    }
}
