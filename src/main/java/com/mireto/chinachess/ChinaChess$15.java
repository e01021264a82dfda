/*
 * Handles broadcasts on the hosting side and passes game messages to the game through JniHelper on
 * the game thread. When a client connects, it reads the local first-move flag and lanComity from
 * JniHelper. It packs them with this device's model name into a MSG_TYPE_COMITY TransmitBean and
 * broadcasts it as ACTION_DATA_TO_SERVICE. The joining side's name message sets the opponent name
 * and play status. The draw answer comes in as ACTION_ISDRAW_FROM_CLIENT.
 */
package com.mireto.chinachess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mireto.lan.bluetooth.JniHelper;
import com.mireto.lan.bluetooth.TransmitBean;

class ChinaChess$15 extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent data) {
		// A null action fails every literal-first equals check, so nothing but the log happens.
		String action = data.getAction();
		Log.i("server action---------", action+"");
		// A connection error is only logged here.
		if ("ACTION_CONNECT_ERROR".equals(action)) {

			Log.i("connect error", "");
		} else if ("ACTION_DATA_TO_GAME".equals(action)) {
			TransmitBean transData = (TransmitBean) data.getExtras()
					.getSerializable("DATA");
			// Kept in a final local so the queued Runnable can read it.
			final int move = transData.getMove();
			Log.i("move", move+"");
			ChinaChess.sCocos2dxHelperListener.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					JniHelper.SetMove(move);
				}
			});

		} else if ("ACTION_CONNECT_SUCCESS".equals(action)) {
			// The settings are sent once, on connect; they are read from JniHelper on the
			// broadcast thread, not the game thread.
			Log.i("ACTION_CONNECT_SUCCESS", "");
			// 发送配置信息
			boolean isMeFirst = JniHelper.IsMeFirst();

			int lanComity = JniHelper.GetLanComity();
			TransmitBean transData = new TransmitBean();
			// 设置-消息类型
			transData.setMsgType("MSG_TYPE_COMITY");
			// 设置-是否先手
			transData.setMeFirst(isMeFirst);
			// 设置-让子数
			transData.setLanComity(lanComity);
			// The device model from ChinaChess.getModel is sent as this player's name.
			transData.setOppoName(ChinaChess.getModel());
			// The bean goes to the service as a broadcast; this receiver does not write to the
			// connection itself.
			Intent data1 = new Intent("ACTION_DATA_TO_SERVICE");
			data1.putExtra("DATA", transData);
			context.sendBroadcast(data1);
			Log.i("--------发送先后手让子的配置信息------", "");
		} else if ("ACTION_STATUS_TO_GAME".equals(action)) {
			Log.i("ACTION_STATUS_TO_GAME", "");
			TransmitBean transData = (TransmitBean) data.getExtras()
					.getSerializable("DATA");
			// The status is forwarded as is.
			final int status = transData.getPlayerStatus();

			ChinaChess.sCocos2dxHelperListener.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					JniHelper.SetOppoStatus(status);
				}
			});
			Log.i("client-----", status+"");

		} else if ("ACTION_CLIENT_NAME_TO_GAME".equals(action)) {
			// 客户端蓝牙名称
			Log.i("ACTION_CLIENT_NAME_TO_GAME", "");
			TransmitBean transData = (TransmitBean) data.getExtras()
					.getSerializable("DATA");
			// The joining side's name arrives in the oppoName field of the bean.
			final String oppoName = transData.getOppoName();
			// Both calls share one Runnable, so the name is always set before the play status
			// changes.
			ChinaChess.sCocos2dxHelperListener.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					JniHelper.SetOppoName(oppoName);
					JniHelper.SetPlayStatus(1);
				}
			});
			Log.i("client name ", oppoName);
		} else if ("ACTION_RESULT_TO_GAME".equals(action)) {
			TransmitBean transData = (TransmitBean) data.getExtras()
					.getSerializable("DATA");
			// The result string is forwarded without checks.
			final String result = transData.getResult();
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
			// The giveUp string is forwarded as is.
			final String giveUp = transData.getGiveUp();
			ChinaChess.sCocos2dxHelperListener.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					JniHelper.SetOppoGiveUp(giveUp);
				}
			});
		} else if ("ACTION_DRAW_TO_GAME".equals(action)) {
			Log.i("draw-----------------", "");

			// A draw request carries no data.
			ChinaChess.sCocos2dxHelperListener.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					JniHelper.OnNegotiationDrawReq();
				}
			});

		} else if ("ACTION_ISDRAW_FROM_CLIENT".equals(action)) {
			Log.i("isdraw-----------------", "");
			TransmitBean transData = (TransmitBean) data.getExtras()
					.getSerializable("DATA");
			// The joining side's answer to this side's draw request.
			final boolean isDraw = transData.isDraw();

			ChinaChess.sCocos2dxHelperListener.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					JniHelper.OnNegotiationDrawAck(isDraw);
				}
			});
		} else if ("ACTION_REGRET_TO_GAME".equals(action)) {

			// An undo request has no payload.
			ChinaChess.sCocos2dxHelperListener.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					JniHelper.OnNegotiationUndoReq();
				}
			});
		} else if ("ACTION_ISREGRET_TO_GAME".equals(action)) {
			TransmitBean transData = (TransmitBean) data.getExtras()
					.getSerializable("DATA");
			// The other player's answer to an undo request.
			final boolean isRegret = transData.isRegret();
			ChinaChess.sCocos2dxHelperListener.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					JniHelper.OnNegotiationUndoAck(isRegret);
				}
			});
		} else if ("ACTION_BACK_TO_GAME".equals(action)) {

			// A back message only calls the native handler.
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
