/*
 * Handles Bluetooth broadcasts on the joining side. Each action string leads to one of two things:
 * an update to the device list, or a call into the game through JniHelper. Found devices are added
 * to the shared static lists in ChinaChess and shown in bluetoothClientList, and tapping a row
 * broadcasts ACTION_CONNECT_DEVICE for that device. Game messages arrive as a TransmitBean under
 * the "DATA" extra. Their fields are read here and copied into final locals, and the JniHelper
 * call then runs on the game thread through runOnGLThread.
 */
package com.mireto.chinachess;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.nortator.chinachess.R;
import com.mireto.lan.bluetooth.JniHelper;
import com.mireto.lan.bluetooth.TransmitBean;

class ChinaChess$13 extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent data) {
		// The string literal is always compared first, so a null action matches no branch and the
		// receiver only logs "null".
		String action = data.getAction();
		Log.i("action----------------->",action+"");
		// Both failure actions only log; no list, dialog or game state changes.
		if ("ACTION_CONNECT_ERROR".equals(action)) {

			Log.i("connect error", "");
		} else if ("ACTION_NOT_FOUND_DEVICE".equals(action)) {

			Log.i("not found server", "");
		} else if ("ACTION_FOUND_DEVICE".equals(action)) {
			// The found device is expected under the "DEVICE" extra.
			BluetoothDevice device = (BluetoothDevice) data.getExtras().get(
					"DEVICE");
			Log.i("device------------", device+"");
			// A device already in the list is skipped, so deviceList and deviceListName grow
			// together and index i in the shown names always maps to device i.
			if (!ChinaChess.deviceList.contains(device)) {
				ChinaChess.deviceList.add(device);
				ChinaChess.deviceListName.add(device.getName());

			}
			Log.i("deviceListName", ChinaChess.deviceListName+"");
			// A new adapter over the name list is built and set for each found device, so the list
			// refreshes by rebinding.
			if (ChinaChess.deviceListName != null) {
				ChinaChess.adapter = new ArrayAdapter<String>(ChinaChess.getContext(),
						R.layout.bluetooth_list_item, ChinaChess.deviceListName);
				ChinaChess.bluetoothClientList.setAdapter(ChinaChess.adapter);

			}
			// The listener is set again on every found device, and each call replaces the last, so
			// only one listener is active.
			ChinaChess.bluetoothClientList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							// The list's tag holds the row view picked last; its highlight is
							// cleared before the new row is marked and stored.
							if (parent.getTag() != null) {

								((View) parent.getTag())
										.setBackgroundDrawable(null);
							}
							parent.setTag(view);
							view.setBackgroundResource(R.drawable.list_item_sel);
							// 连接选中的蓝牙设备
							BluetoothDevice device = ChinaChess.deviceList.get(position);
							// The connection is only requested here; whatever receives
							// ACTION_CONNECT_DEVICE does the connecting.
							Intent data = new Intent("ACTION_CONNECT_DEVICE");
							data.putExtra("DEVICE", device);
							ChinaChess.getContext().sendBroadcast(data);
						}
					});
		} else if ("ACTION_CONNECT_SUCCESS".equals(action)) {

		} else if ("ACTION_DATA_TO_GAME".equals(action)) {
			TransmitBean transData = (TransmitBean) data.getExtras()
					.getSerializable("DATA");
			// Copied into a final local so the Runnable has the value when it later runs on the
			// game thread.
			final int move = transData.getMove();
			Log.i("move", move+"");
			ChinaChess.sCocos2dxHelperListener.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					JniHelper.SetMove(move);
				}
			});

		} else if ("ACTION_COMITY_TO_GAME".equals(action)) {
			TransmitBean transData = (TransmitBean) data.getExtras()
					.getSerializable("DATA");
			boolean isMeFirst = transData.isMeFirst();
			int lanComity = transData.getLanComity();
			Log.i("client lanComity", lanComity+"");

			String oppoName = transData.getOppoName();
			// These four setters run directly on the thread that delivers the broadcast, not
			// through runOnGLThread. They all finish before showClientReady is queued.
			JniHelper.SetIsFirst(isMeFirst);
			JniHelper.SetOppoComity(lanComity);
			JniHelper.SetOppoName(oppoName);
			JniHelper.SetPlayName();
			// Closes the Bluetooth picker dialog once the opening settings have arrived.
			ChinaChess.bluetoothDialog.cancel();
			Log.i("showClientReady", "");
			ChinaChess.sCocos2dxHelperListener.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					JniHelper.showClientReady();
				}
			});

		} else if ("ACTION_STATUS_TO_GAME".equals(action)) {
			TransmitBean transData = (TransmitBean) data.getExtras()
					.getSerializable("DATA");
			// The status integer is passed to SetOppoStatus unchanged.
			final int status = transData.getPlayerStatus();
			Log.i("server---------------------", status+"");
			ChinaChess.sCocos2dxHelperListener.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					JniHelper.SetOppoStatus(status);
				}
			});
		} else if ("ACTION_RESULT_TO_GAME".equals(action)) {
			Log.i("ACTION_RESULT_TO_GAME", "");
			TransmitBean transData = (TransmitBean) data.getExtras()
					.getSerializable("DATA");
			// The result string is passed to the game unchanged.
			final String result = transData.getResult();
			Log.i("result-----------------", result+"");
			ChinaChess.sCocos2dxHelperListener.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					JniHelper.SetResult(result);
				}
			});
		} else if ("ACTION_GIVEUP_TO_GAME".equals(action)) {
			Log.i("giveup-----------------", "");
			TransmitBean transData = (TransmitBean) data.getExtras()
					.getSerializable("DATA");
			// The giveUp string is forwarded unchanged.
			final String giveUp = transData.getGiveUp();
			ChinaChess.sCocos2dxHelperListener.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					JniHelper.SetOppoGiveUp(giveUp);
				}
			});
		} else if ("ACTION_DRAW_TO_GAME".equals(action)) {
			Log.i("draw-----------------", "");
			// A draw request carries no payload and only triggers the native handler.
			ChinaChess.sCocos2dxHelperListener.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					JniHelper.OnNegotiationDrawReq();
				}
			});
		} else if ("ACTION_ISDRAW_FROM_SERVER".equals(action)) {
			Log.i("isdraw-----------------", "");
			TransmitBean transData = (TransmitBean) data.getExtras()
					.getSerializable("DATA");
			// The other side's answer to a draw request; it is named FROM_SERVER here, while the
			// hosting receiver gets ACTION_ISDRAW_FROM_CLIENT.
			final boolean isDraw = transData.isDraw();
			ChinaChess.sCocos2dxHelperListener.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					JniHelper.OnNegotiationDrawAck(isDraw);
				}
			});
		} else if ("ACTION_REGRET_TO_GAME".equals(action)) {
			// An undo request carries no payload, just like a draw request.
			ChinaChess.sCocos2dxHelperListener.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					JniHelper.OnNegotiationUndoReq();
				}
			});
		} else if ("ACTION_ISREGRET_TO_GAME".equals(action)) {
			TransmitBean transData = (TransmitBean) data.getExtras()
					.getSerializable("DATA");
			// The other side's yes or no to an undo request.
			final boolean isRegret = transData.isRegret();
			ChinaChess.sCocos2dxHelperListener.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					JniHelper.OnNegotiationUndoAck(isRegret);
				}
			});
		} else if ("ACTION_BACK_TO_GAME".equals(action)) {
			// A back message carries no payload.
			ChinaChess.sCocos2dxHelperListener.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					JniHelper.OnBackMsg();
				}
			});
		} else if ("ACTION_BACK_TO_GAME".equals(action)) {
			ChinaChess.sCocos2dxHelperListener.runOnGLThread(new Runnable() {
				@Override
				public void run() {

				}
			});
		}
	}
}
