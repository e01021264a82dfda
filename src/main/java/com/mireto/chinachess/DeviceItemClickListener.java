/*
 * Handles a tap on a discovered Bluetooth device. It highlights the row, broadcasts the chosen
 * device, sends this device's Bluetooth name to the service as a MSG_TYPE_CLIENT_NAME
 * TransmitBean, and then locks the list and buttons. The lock is lifted by ConnectFailRunnable,
 * which the Handler runs 8 seconds later.
 */
package com.mireto.chinachess;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nortator.chinachess.R;
import com.mireto.lan.bluetooth.TransmitBean;

class DeviceItemClickListener implements AdapterView.OnItemClickListener {
	final ClientBroadcastReceiver outer;
	Handler mHandler;
	Runnable mRunnable;

	DeviceItemClickListener(ClientBroadcastReceiver caller) {
		outer = caller;
		// A Handler built with no Looper argument binds to the constructing thread's Looper, so
		// ConnectFailRunnable later runs there and may touch views only if that is the UI thread.
		mHandler = new Handler();
        mRunnable = new ConnectFailRunnable(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

		// The ListView's tag remembers the last highlighted row so its background can be cleared
		// before the new row is marked; on the first tap the tag is null and nothing is cleared.
		if (((ListView) parent).getTag() != null) {
			((View) ((ListView) parent).getTag())
					.setBackgroundDrawable(null);
		}
		((ListView) parent).setTag(view);
		view.setBackgroundResource(R.drawable.list_item_sel);

		Intent selectedDeviceIntent = new Intent("ACTION_SELECTED_DEVICE");
		// The position indexes ChinaChess.deviceList directly, e.g. tapping the third row sends
		// deviceList.get(2), so that list must stay in the adapter's order.
		selectedDeviceIntent.putExtra("DEVICE", (Parcelable) ChinaChess.deviceList.get(position));
		ChinaChess.getContext().sendBroadcast(selectedDeviceIntent);

		// 发送数据到服务
		TransmitBean data = new TransmitBean();
		data.setMsgType("MSG_TYPE_CLIENT_NAME");
		Log.i("setMsgType", "MSG_TYPE_CLIENT_NAME");
		data.setOppoName(ChinaChess.getBluetoothHostName());
		Log.i("发送客户端蓝牙名称", ChinaChess.getBluetoothHostName());

		Intent sendDataIntent = new Intent("ACTION_DATA_TO_SERVICE");
		sendDataIntent.putExtra("DATA", data);
		ChinaChess.getContext().sendBroadcast(sendDataIntent);

		Log.i("client-------", "MSG_TYPE_CLIENT_NAME");
		/*
		 * 向服务器端发送数据后禁用列表和按钮，8秒后恢复，并在对话框仍显示时提示建立连接失败
		 */
		ChinaChess.bluetoothClientList.setEnabled(false);
		/* 使搜索蓝牙按钮禁用 */
		ChinaChess.bluetoothSearchBtn.setClickable(false);
		ChinaChess.bluetoothSearchBtn
				.setBackgroundResource(R.drawable.common_button_dis);

		/* 使取消按钮禁用 */
		ChinaChess.bluetoothCancleBtn.setClickable(false);
		ChinaChess.bluetoothCancleBtn
				.setBackgroundResource(R.drawable.common_button_dis);
		// The 8000 ms delay is how long the controls stay disabled; each click posts the same
		// Runnable instance, and nothing here removes a pending one.
		mHandler.postDelayed(mRunnable, 8000);
	}

}
