/*
 * Builds UI on the Handler's thread in response to numbered messages: 1 opens a text-edit dialog,
 * 9 toggles the soft keyboard, 5 opens the Bluetooth join dialog and 6 the Wi-Fi join dialog, and
 * other what values do nothing. Each dialog case stores the views it creates in static ChinaChess
 * fields, which is how ConfirmClickListener, EditInfoRunnable, DeviceItemClickListener and
 * ConnectFailRunnable reach them later.
 */
package com.mireto.chinachess;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nortator.chinachess.R;
import com.mireto.lan.bluetooth.BluetoothDialog;
import com.mireto.lan.wifi.WifiDialog;

class MessageHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(ChinaChess.mContext);
			LayoutInflater factory = LayoutInflater.from(ChinaChess.mContext);
			// Case 1 expects msg.obj to be a DialogMessage; its tag, id and content are copied
			// into ChinaChess statics so that EditInfoRunnable can send them back with the edited
			// text after confirm.
			final DialogMessage dm = (DialogMessage) msg.obj;
			ChinaChess.Ettag = dm.tag;
			ChinaChess.Etid = dm.id;
			ChinaChess.EtContent = dm.content;

			final View textEntryView = factory.inflate(R.layout.editdialog,
					null);
			ChinaChess.EtInfo = (EditText) textEntryView.findViewById(R.id.et_info);
			ChinaChess.EtInfo.setText(ChinaChess.EtContent);
			// setSelection uses the content length, e.g. 5 for a five-character value, which puts
			// the cursor after the last character; the content must be non-null.
			ChinaChess.EtInfo.setSelection(ChinaChess.EtContent.length()); // 光标置后

			builder.setTitle(dm.title);
			builder.setView(textEntryView);
			builder.setPositiveButton("确定", new ConfirmClickListener(this));
			builder.setNegativeButton("取消", new CancelClickListener(this));
			builder.create().show();
			ChinaChess.showInputMethod();
			break;

		case 9:
			InputMethodManager imm = (InputMethodManager) ChinaChess.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Message 9 toggles rather than hides, so sending it while the keyboard is hidden
			// shows the keyboard; HIDE_NOT_ALWAYS only limits when a hide may happen.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

			break;
		case 5:
			/*----------- 添加对局蓝牙Dialog -------*/
			ChinaChess.bluetoothDialog = new BluetoothDialog(ChinaChess.getContext(),
					R.style.MyDialog);

			Window bluetoothWindow = ChinaChess.bluetoothDialog.getWindow();
			bluetoothWindow.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置

			bluetoothWindow.setWindowAnimations(R.style.dialogAnim); // 添加动画

			ChinaChess.bluetoothDialog.setOnKeyListener(ChinaChess.keylistener);
			ChinaChess.bluetoothDialog.show();
			// The lookups follow show() because a Dialog runs its onCreate, where content is
			// usually set, during the first show(); before that, findViewById can return null.
			ChinaChess.bluetoothTitleTv = (TextView) ChinaChess.bluetoothDialog
					.findViewById(R.id.tv_bluetooth_title);
			ChinaChess.bluetoothTitleTv.setText("加 入 对 局");
			ChinaChess.bluetoothTitleTv.setTypeface(ChinaChess.tf);
			// These static references are what DeviceItemClickListener and ConnectFailRunnable
			// later disable and restore, and reopening the dialog replaces them.
			ChinaChess.bluetoothClientList = (ListView) ChinaChess.bluetoothDialog
					.findViewById(R.id.listview_bluetooth);
			ChinaChess.bluetoothSearchBtn = (Button) ChinaChess.bluetoothDialog
					.findViewById(R.id.btn_bluetooth_dialog_search);
			ChinaChess.bluetoothCancleBtn = (Button) ChinaChess.bluetoothDialog
					.findViewById(R.id.btn_bluetooth_dialog_cancle);
			ChinaChess.bluetoothSearchBtn.setTypeface(ChinaChess.tf);
			ChinaChess.bluetoothCancleBtn.setTypeface(ChinaChess.tf);
			/* 搜索蓝牙按钮监听 */
			ChinaChess.bluetoothSearchBtn.setOnClickListener(new ChinaChess.SearchBtnListener());
			/* 取消邀请按钮监听 */
			ChinaChess.bluetoothCancleBtn.setOnClickListener(new ChinaChess.CancleBtnListener());
			break;
		case 6:
			/*----------- 添加对局wifiDialog -------*/
			ChinaChess.wifiDialog = new WifiDialog(ChinaChess.getContext(), R.style.MyDialog);

			Window wifiWindow = ChinaChess.wifiDialog.getWindow();
			wifiWindow.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
			wifiWindow.setWindowAnimations(R.style.dialogAnim); // 添加动画
			ChinaChess.wifiDialog.setOnKeyListener(ChinaChess.wifiKeylistener);
			// The Wi-Fi dialog follows the same order as the Bluetooth one, with views looked up
			// after show(), but it has no search button, only the list and a cancel button.
			ChinaChess.wifiDialog.show();
			ChinaChess.wifiTitleTv = (TextView) ChinaChess.wifiDialog.findViewById(R.id.tv_wifi_title);
			ChinaChess.wifiTitleTv.setText("加 入 对 局");
			ChinaChess.wifiTitleTv.setTypeface(ChinaChess.tf);
			ChinaChess.wifiClientList = (ListView) ChinaChess.wifiDialog
					.findViewById(R.id.listview_wifi);
			ChinaChess.wifiCancleBtn = (Button) ChinaChess.wifiDialog
					.findViewById(R.id.btn_wifi_dialog_cancle);
			ChinaChess.wifiCancleBtn.setTypeface(ChinaChess.tf);
			
			/* 取消邀请按钮监听 */
			ChinaChess.wifiCancleBtn.setOnClickListener(new ChinaChess.WifiCancleBtnListener());
			break;
		}
	}

}
