/*
 * Turns DialogMessage requests posted by SysUtil.showDialog into AlertDialogs and reports each
 * button press to native code through OnDialogButton, with the request's tag and a button
 * constant. The constructor implicitly uses Handler's no-argument form, which binds to the
 * creating thread's looper. For dialogs to appear on the UI thread, the handler must therefore be
 * created there.
 */
package com.mireto.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class UIHandler extends Handler {
	final static String TAG = "UIHandler";
	/**
	 * Button codes sent to OnDialogButton, independent of the DialogInterface values passed to
	 * onClick.
	 */
	public static final int DIALOG_BUTTON_POSITIVE		= 1;
	public static final int DIALOG_BUTTON_NEGATIVE		= 2;
	public static final int DIALOG_BUTTON_NEUTRAL		= 3;

	/**
	 * msg.what value for dialog requests; handleMessage ignores any other value.
	 */
	public static final int HANDLER_SHOW_DIALOG 		= 1;
	

	public static native void OnDialogButton(String pTag, int which);
	
	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what) 
		{
		case HANDLER_SHOW_DIALOG:
			showDialog(msg);
			break;
		}
	}

	/**
	 * Carrier placed in Message.obj. The tag is echoed back to native code so it can tell which
	 * dialog a button press belongs to.
	 */
	public static class DialogMessage
	{
		public DialogMessage(String title, String message, String btnPositive, String btnNegative, String btnNeutral, String tag, boolean bModal)
		{
			titile = title;
			this.message = message;
			this.btnPositive = btnPositive;
			this.btnNegative = btnNegative;
			this.btnNeutral = btnNeutral;
			this.tag = tag;
			this.bModal = bModal;
		}
		public boolean bModal;
		public String titile;
		public String message;
		public String btnPositive;
		public String btnNegative;
		public String btnNeutral;
		public String tag;
	}
	
	private Activity m_activity = null;
	public UIHandler(Activity act) {
		m_activity = act;
	}
	
	/**
	 * Adds each button only when its label is non-null and non-empty, so a message with all three
	 * blank shows no buttons. Cancellability is the inverse of bModal: a modal dialog ignores back
	 * and outside touches. Dismissing a non-modal dialog that way sends no OnDialogButton call.
	 */
	private void showDialog(Message msg){
		DialogMessage dialogMessage = (DialogMessage)msg.obj;
		AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);
		builder.setTitle(dialogMessage.titile);
		builder.setMessage(dialogMessage.message);

		// Copied into a final local so the anonymous listeners can capture it.
		final String strTag = dialogMessage.tag;
		if(dialogMessage.btnPositive != null && dialogMessage.btnPositive.length() > 0){
			builder.setPositiveButton(dialogMessage.btnPositive, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					OnDialogButton(strTag, DIALOG_BUTTON_POSITIVE);
					Log.d(TAG, "Positive");
				}
			});
		}

		if(dialogMessage.btnNegative != null && dialogMessage.btnNegative.length() > 0){
			builder.setNegativeButton(dialogMessage.btnNegative,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					OnDialogButton(strTag, DIALOG_BUTTON_NEGATIVE);
					Log.d(TAG, "Negative");
				}
			});
		}

		if(dialogMessage.btnNeutral != null && dialogMessage.btnNeutral.length() > 0){
			builder.setNeutralButton(dialogMessage.btnNeutral,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					OnDialogButton(strTag, DIALOG_BUTTON_NEUTRAL);
					Log.d(TAG, "Neutral");
				}
			});
		}
		AlertDialog dlg = builder.create();
		dlg.setCancelable(!dialogMessage.bModal);
		dlg.show();
	}
}
