/*
 * Handles a tap on a row of the Wi‑Fi server list. It highlights the row, broadcasts the chosen
 * host IP as ACTION_SELECTED_DEVICE, and then broadcasts a MSG_TYPE_CLIENT_NAME TransmitBean with
 * this device's model name as ACTION_DATA_TO_SERVICE. The list and cancel button are then
 * disabled, and mRunnable is posted 8000 ms later. When it runs, it enables them again and shows a
 * centred "connection failed" toast if wifiDialog is still showing.
 */
package com.mireto.chinachess;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.chinachess.R;
import com.mireto.lan.bluetooth.TransmitBean;

class ChinaChess$16$1 implements AdapterView.OnItemClickListener {
	final ChinaChess$16 receiver;
	Handler mHandler;
	Runnable mRunnable;
	{
		// The no-argument Handler binds to the looper of the thread that builds this listener, so
		// mRunnable runs there.
		mHandler = new Handler();
		mRunnable = new Runnable() {
			
			@Override
			public void run() {
				// The controls are enabled again whether or not the dialog is still open; only the
				// toast depends on it.
				ChinaChess.wifiClientList.setEnabled(true);
				ChinaChess.wifiCancleBtn.setClickable(true);
				ChinaChess.wifiCancleBtn.setBackgroundResource(R.drawable.common_button_nor);
				LayoutInflater inflater = ((Activity) ChinaChess.getContext())
						.getLayoutInflater();
				// R.layout.toast为布局的id,toast_message为布局中的id
				View v = inflater.inflate(R.layout.toast, null);
				TextView text = (TextView) v.findViewById(R.id.toast_message);
				text.setText("建立连接失败");
				// 绑定到android系统自带的toast去
				Toast toast = new Toast(ChinaChess.getContext());
				// 设置在中央显示
				toast.setGravity(Gravity.CENTER, 0, 10);
				// 显示时间
				toast.setDuration(0);
				toast.setView(v);
				if(ChinaChess.wifiDialog.isShowing())
				toast.show();
			}
		};
	}

	ChinaChess$16$1(ChinaChess$16 receiver) {
		this.receiver = receiver;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The tag holds the row view picked last, so its highlight can be removed before the new
		// row is marked.
		if (((ListView) parent).getTag() != null) {
			// 取得上次点中的Item，把效果去掉
			((View) ((ListView) parent).getTag()).setBackgroundDrawable(null);

		}
		// 记住本次点中的Item
		((ListView) parent).setTag(view);
		// 把本次点中的Item设置效果
		view.setBackgroundResource(R.drawable.list_item_sel);

		// 发送选中的服务器IP
		Intent data1 = new Intent("ACTION_SELECTED_DEVICE");
		// The position indexes hostIpList, so that list must be in the same order as the shown
		// rows.
		data1.putExtra("HOST_IP", ChinaChess.hostIpList.get(position));
		ChinaChess.getContext().sendBroadcast(data1);
		// 发送客户端名称
		TransmitBean transData = new TransmitBean();

		// 设置消息类型
		transData.setMsgType("MSG_TYPE_CLIENT_NAME");

		Log.i("setMsgType", "MSG_TYPE_CLIENT_NAME");
		// The device model name stands in as the client's name.
		transData.setOppoName(ChinaChess.getModel());
		Log.i("发送客户端蓝牙名称", ChinaChess.getModel());
		// 发送数据到蓝牙
		Intent data2 = new Intent("ACTION_DATA_TO_SERVICE");
		data2.putExtra("DATA", transData);
		ChinaChess.getContext().sendBroadcast(data2);
		Log.i("client-------", "MSG_TYPE_CLIENT_NAME");
		
		// The list and cancel button stay disabled until the delayed runnable runs, so no other
		// row can be picked in those 8 seconds.
		ChinaChess.wifiClientList.setEnabled(false);
		ChinaChess.wifiCancleBtn.setClickable(false);
		ChinaChess.wifiCancleBtn.setBackgroundResource(R.drawable.common_button_dis);
		// 超时未连接成功则恢复列表并提示
		mHandler.postDelayed(mRunnable, 8000);
	}
}
