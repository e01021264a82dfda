/*
 * Runs the Bluetooth server side as a started service: onCreate registers controlReceiver and
 * starts a BluetoothServerConnThread that reports back through serviceHandler. On code 2 the
 * handler wraps the connected socket in a BluetoothCommunThread sharing the same handler. Later
 * codes from either thread become broadcasts carrying msg.obj as the DATA extra, while incoming
 * broadcasts write objects to the peer through communThread.
 */
package com.mireto.lan.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.io.Serializable;

/**
 * 蓝牙服务端服务 负责启动蓝牙服务端连接线程，如果连接成功就启动通信线程
 * 
 * 
 */
public class BluetoothServerService extends Service {

	/**
	 * Stays null until the handler sees code 2, and every user checks for null first, so before a
	 * connection exists stop requests skip it and outgoing data is dropped.
	 */
	private BluetoothCommunThread communThread;


	public BluetoothCommunThread getBluetoothCommunThread() {
		return communThread;
	}

	@Override
	public IBinder onBind(Intent arg0) { 
		// Returning null makes the service unbindable; it is only started, and all traffic with it
		// goes through broadcasts.
		return null;
	}

	@Override
	public void onCreate() {
		// 创建过滤器用于接收其他Activity发送过来的广播
		IntentFilter controlFilter = new IntentFilter();
		// Four actions are registered, but the receiver branches on only two, so
		// ACTION_STARRT_SERVER and ACTION_COMITY_TO_CLIENT arrive and do nothing.
		controlFilter.addAction("ACTION_STARRT_SERVER");
		controlFilter.addAction("ACTION_STOP_SERVICE");
		controlFilter.addAction("ACTION_DATA_TO_SERVICE");
		controlFilter.addAction("ACTION_COMITY_TO_CLIENT");
		
		registerReceiver(controlReceiver, controlFilter);
		
		// 启动连接线程
		new BluetoothServerConnThread(serviceHandler).start();

		super.onCreate();
	}

	@Override
	public void onDestroy() {
		if (communThread != null) {
			// Only clears the flag; the thread is neither interrupted nor joined here.
			communThread.isRun = false; // 退出线程
		}
		unregisterReceiver(controlReceiver); // 注销Broadcast控制数据	
		stopSelf(); // 销毁服务

		super.onDestroy();
	}

	/**
	 * Registered without a handler, so onReceive runs on the main thread, the same thread
	 * serviceHandler dispatches on, which keeps reads and writes of communThread from the two
	 * sequential.
	 */
	private BroadcastReceiver controlReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("ACTION_STOP_SERVICE".equals(action)) {// 如果是停止服务
				if (communThread != null) {
					communThread.isRun = false;
				}
				BluetoothServerService.this.stopSelf();

			} else if ("ACTION_DATA_TO_SERVICE".equals(action)) {// 传输到服务端的数据
				// If the DATA extra is absent this is null, and it is still handed to writeObject.
				Serializable data = intent.getSerializableExtra("DATA");
				if (communThread != null) {
					communThread.writeObject(data);
				}
			}
		};
	};

	/**
	 * Receives codes from both the connection thread and the communication thread; each data case
	 * casts msg.obj to Serializable, so a payload that is not Serializable throws
	 * ClassCastException here on the main thread.
	 */
	Handler serviceHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2: {// 服务端Socket连接成功
				communThread = new BluetoothCommunThread(serviceHandler,
						(BluetoothSocket) msg.obj);
				communThread.start();// 开启通信线程
				Intent connSuccIntent = new Intent("ACTION_CONNECT_SUCCESS");
				sendBroadcast(connSuccIntent);
				break;
			}
			case 3: {// 服务端Socket连接失败
				Intent errorIntent = new Intent("ACTION_CONNECT_ERROR");
				sendBroadcast(errorIntent);
				break;
			}
				
			case 5: {
				Log.i("server COMITY_MESSAGE_READ_OBJECT", "");
				Intent comityIntent = new Intent("ACTION_COMITY_TO_GAME");
				comityIntent.putExtra("DATA",
						(Serializable) msg.obj);
				sendBroadcast(comityIntent);
				break;
			}
			case 7: {
				Log.i("server CLIENT_NAME_MESSAGE_READ_OBJECT", "");
				Intent nameIntent = new Intent("ACTION_CLIENT_NAME_TO_GAME");
				nameIntent.putExtra("DATA",
						(Serializable) msg.obj);
				sendBroadcast(nameIntent);
				break;
			}
			case 4: {// 接收到对方的消息,发送广播
				Intent dataIntent = new Intent("ACTION_DATA_TO_GAME");
				dataIntent.putExtra("DATA",
						(Serializable) msg.obj);
				Log.i("(Serializable)msg.obj","" + (Serializable) msg.obj);
				sendBroadcast(dataIntent);
				break;
			}
			case 8: {
				Intent resultIntent = new Intent("ACTION_RESULT_TO_GAME");
				resultIntent.putExtra("DATA",
						(Serializable) msg.obj);
				sendBroadcast(resultIntent);
				break;
			}
				
			case 6: {
				Intent statusIntent = new Intent("ACTION_STATUS_TO_GAME");
				statusIntent.putExtra("DATA",
						(Serializable) msg.obj);
				sendBroadcast(statusIntent);
				break;
			}
			case 9: {
				Intent giveUpIntent = new Intent("ACTION_GIVEUP_TO_GAME");
				giveUpIntent.putExtra("DATA",
						(Serializable) msg.obj);
				sendBroadcast(giveUpIntent);
				break;
			}
			case 16: {
				Intent drawIntent = new Intent("ACTION_DRAW_TO_GAME");
				drawIntent.putExtra("DATA",
						(Serializable) msg.obj);
				sendBroadcast(drawIntent);
				break;
			}
			case 17: {
				Intent isDrawIntent = new Intent("ACTION_ISDRAW_FROM_CLIENT");
				isDrawIntent.putExtra("DATA",
						(Serializable) msg.obj);
				sendBroadcast(isDrawIntent);
				break;
			}
			case 18: {
				Intent regretIntent = new Intent("ACTION_REGRET_TO_GAME");
				regretIntent.putExtra("DATA",
						(Serializable) msg.obj);
				sendBroadcast(regretIntent);
				break;
			}
			case 19: {
				Intent isRegretIntent = new Intent("ACTION_ISREGRET_TO_GAME");
				isRegretIntent.putExtra("DATA",
						(Serializable) msg.obj);
				sendBroadcast(isRegretIntent);
				break;
			}		
			case 20: {
				Intent backIntent = new Intent("ACTION_BACK_TO_GAME");
				backIntent.putExtra("DATA",
						(Serializable) msg.obj);
				sendBroadcast(backIntent);
				break;
			}	
			case 21: {
				// Sends the same action as code 20, so listeners cannot tell the two codes apart.
				Intent cancleIntent = new Intent("ACTION_BACK_TO_GAME");
				cancleIntent.putExtra("DATA",
						(Serializable) msg.obj);
				sendBroadcast(cancleIntent);
				break;
			}	
			// Codes with no case, for example 1 or 10 to 15, are ignored and produce no broadcast.
			default:{
				break;
			}
			}
			super.handleMessage(msg);
		};
	};
}
