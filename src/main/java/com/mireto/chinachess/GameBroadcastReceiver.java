/*
 * Receives the Bluetooth service's broadcasts on the game side and turns each action string into
 * engine calls. Most actions carry a TransmitBean under the "DATA" extra; the receiver pulls out
 * one field and posts a Game*Runnable through runOnGLThread, so the JniHelper call runs on the
 * cocos2d-x GL thread rather than in onReceive. ACTION_CONNECT_SUCCESS goes the other way: it
 * reads the engine's first-move and comity settings and broadcasts them to the service.
 */
package com.mireto.chinachess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mireto.lan.bluetooth.JniHelper;
import com.mireto.lan.bluetooth.TransmitBean;

class GameBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Action strings are compared with the constant on the left, so a null action matches no
		// branch and the log line prints "null".
		String action = intent.getAction();
		Log.i("server action---------", action + "");

		if ("ACTION_CONNECT_ERROR".equals(action)) {
			Log.i("connect error", "");
		} else if ("ACTION_DATA_TO_GAME".equals(action)) {
			// For every data-bearing action the sender must attach a TransmitBean under "DATA";
			// getExtras and the cast assume it is there.
			TransmitBean data = (TransmitBean) intent.getExtras()
					.getSerializable("DATA");
			int move = data.getMove();
			Log.i("move", move + "");
			// Only the int move crosses to the GL thread; the bean itself is not handed over.
			ChinaChess.sCocos2dxHelperListener
					.runOnGLThread(new GameSetMoveRunnable(this, move));

		} else if ("ACTION_CONNECT_SUCCESS".equals(action)) {
			Log.i("ACTION_CONNECT_SUCCESS", "");
			  // 服务端告诉客户端谁先谁后手以及让子数
			 boolean isMeFirst = JniHelper.IsMeFirst();
			 int lanComity = JniHelper.GetLanComity();
			 TransmitBean data = new TransmitBean();
			 data.setMsgType("MSG_TYPE_COMITY");
			 data.setMeFirst(isMeFirst);
			 data.setLanComity(lanComity);
			 data.setOppoName(ChinaChess.getBluetoothHostName());
			 Intent sendDataIntent = new Intent("ACTION_DATA_TO_SERVICE");
			 sendDataIntent.putExtra("DATA", data);
			 context.sendBroadcast(sendDataIntent);
			 Log.i("--------发送先后手让子的配置信息------", "");
			
		} else if ("ACTION_STATUS_TO_GAME".equals(action)) {
			Log.i("ACTION_STATUS_TO_GAME", "");
			TransmitBean data = (TransmitBean) intent.getExtras()
					.getSerializable("DATA");
			int status = data.getPlayerStatus();
			ChinaChess.sCocos2dxHelperListener.runOnGLThread(new GameSetOppoStatusRunnable(this, status));
			Log.i("client-----", status + "");
		} else if ("ACTION_CLIENT_NAME_TO_GAME".equals(action)) {
			Log.i("ACTION_CLIENT_NAME_TO_GAME", "");

			TransmitBean data = (TransmitBean) intent.getExtras()
					.getSerializable("DATA");
			String oppoName = data.getOppoName();
			ChinaChess.sCocos2dxHelperListener.runOnGLThread(new GameSetOppoNameRunnable(this, oppoName));
			Log.i("client name ", oppoName);
		} else if ("ACTION_RESULT_TO_GAME".equals(action)) {
			TransmitBean data = (TransmitBean) intent.getExtras()
					.getSerializable("DATA");
			String result = data.getResult();
			ChinaChess.sCocos2dxHelperListener.runOnGLThread(new GameSetResultRunnable(this, result));
			
		} else if ("ACTION_GIVEUP_TO_GAME".equals(action)) {
			Log.i("giveup-----------------", "");
			TransmitBean data = (TransmitBean) intent.getExtras()
					.getSerializable("DATA");
			String giveUp = data.getGiveUp();
			ChinaChess.sCocos2dxHelperListener.runOnGLThread(new GameSetOppoGiveUpRunnable(this, giveUp));

		} else if ("ACTION_DRAW_TO_GAME".equals(action)) {
			Log.i("draw-----------------", "");
			// Draw and undo requests carry no payload, so their runnables take no value; the
			// matching acknowledgements read a boolean from the bean.
			ChinaChess.sCocos2dxHelperListener.runOnGLThread(new GameOnNegotiationDrawReqRunnable(this));

		} else if ("ACTION_ISDRAW_FROM_CLIENT".equals(action)) {
			Log.i("isdraw-----------------", "");
			TransmitBean data = (TransmitBean) intent.getExtras()
					.getSerializable("DATA");
			boolean isDraw = data.isDraw();
			ChinaChess.sCocos2dxHelperListener.runOnGLThread(new GameOnNegotiationDrawAckRunnable(this, isDraw));

		} else if ("ACTION_REGRET_TO_GAME".equals(action)) {
			ChinaChess.sCocos2dxHelperListener.runOnGLThread(new GameOnNegotiationUndoReqRunnable(this));
		} else if ("ACTION_ISREGRET_TO_GAME".equals(action)) {

			TransmitBean data = (TransmitBean) intent.getExtras().getSerializable("DATA");
			boolean isRegret = data.isRegret();
			ChinaChess.sCocos2dxHelperListener.runOnGLThread(new GameOnNegotiationUndoAckRunnable(this, isRegret));

		} else if ("ACTION_BACK_TO_GAME".equals(action)) {
			ChinaChess.sCocos2dxHelperListener.runOnGLThread(new GameOnBackMsgRunnable(this));
		} else if ("ACTION_BACK_TO_GAME".equals(action)) {
			ChinaChess.sCocos2dxHelperListener.runOnGLThread(new GameEmptyRunnable(this));
		}
	}

}
