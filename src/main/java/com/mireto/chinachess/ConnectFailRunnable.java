/*
 * Undoes the lockout that a tap in the device list imposes. DeviceItemClickListener posts this
 * 8000 ms after sending the client name; it re-enables the list and the search and cancel buttons,
 * then builds a centred custom toast saying the connection could not be made.
 */
package com.mireto.chinachess;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.chinachess.R;

class ConnectFailRunnable implements Runnable {
	final DeviceItemClickListener outer;

	ConnectFailRunnable(DeviceItemClickListener caller) {
		outer = caller;
	}

	@Override
	public void run() {
		ChinaChess.bluetoothClientList.setEnabled(true);
		/* 使搜索蓝牙按钮恢复正常 */
		ChinaChess.bluetoothSearchBtn.setClickable(true);
		ChinaChess.bluetoothSearchBtn
				.setBackgroundResource(R.drawable.common_button_nor);

		/* 使取消按钮恢复正常 */
		ChinaChess.bluetoothCancleBtn.setClickable(true);
		ChinaChess.bluetoothCancleBtn
				.setBackgroundResource(R.drawable.common_button_nor);

		View layout = ((Activity) ChinaChess.getContext()).getLayoutInflater()
				.inflate(R.layout.toast, null);
		TextView textView = (TextView) layout
				.findViewById(R.id.toast_message);
		textView.setText("建立连接失败");
		Toast connectFailToast = new Toast(ChinaChess.getContext());
		connectFailToast.setGravity(Gravity.CENTER, 0, 10);
		connectFailToast.setDuration(Toast.LENGTH_SHORT);
		connectFailToast.setView(layout);
		// The toast appears only while the Bluetooth dialog is still open, so closing the dialog
		// within the 8 s suppresses the message, while the controls are re-enabled regardless.
		if (ChinaChess.bluetoothDialog.isShowing()) {
			connectFailToast.show();
		}

	}
}
