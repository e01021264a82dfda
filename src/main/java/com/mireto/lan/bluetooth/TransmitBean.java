/*
 * Holds one message exchanged between the two devices as a plain serializable object: every field
 * is private and reached through a getter and setter pair, with no logic beyond assignment. Each
 * field is a String, int or boolean, so default Java serialization writes the whole object.
 */
package com.mireto.lan.bluetooth;

import java.io.Serializable;

/**
 * bean 用来再socket之间传递数据
 * 
 * 
 */
public class TransmitBean implements Serializable{
	/**
	 * Held constant so objects written by the peer deserialize without a UID mismatch, provided
	 * both sides keep a compatible field layout.
	 */
	private static final long serialVersionUID = 1L;
	private String msgType;
	/**
	 * Starts as an empty string, unlike the other String fields, which start as null.
	 */
	private String msg = "";
	private int move;
	private int oppoStatus;
	private int playerStatus;
	private String result;
	private String giveUp;
	private String draw;
	private boolean isDraw;
	private boolean isRegret;
	private boolean isMeFirst; // 是否先手
	private int lanComity;// 连子数
	private String oppoName; //对方游戏昵称
	
	
	
	public boolean isRegret() {
		return isRegret;
	}
	public void setRegret(boolean isRegret) {
		this.isRegret = isRegret;
	}
	public boolean isDraw() {
		return isDraw;
	}
	public void setDraw(boolean isDraw) {
		this.isDraw = isDraw;
	}
	public String getDraw() {
		return draw;
	}
	/**
	 * Overloads setDraw(boolean) but writes the separate draw field; the argument type alone picks
	 * which field changes.
	 */
	public void setDraw(String draw) {
		this.draw = draw;
	}
	public String getGiveUp() {
		return giveUp;
	}
	public void setGiveUp(String giveUp) {
		this.giveUp = giveUp;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public int getMove() {
		return move;
	}
	public void setMove(int move) {
		this.move = move;
	}
	public String getMsgType() {
		return msgType;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	public int getPlayerStatus() {
		return playerStatus;
	}
	public void setPlayerStatus(int playerStatus) {
		this.playerStatus = playerStatus;
	}
	public int getOppoStatus() {
		return oppoStatus;
	}
	public void setOppoStatus(int oppoStatus) {
		this.oppoStatus = oppoStatus;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getMsg() {
		return msg;
	}
	public boolean isMeFirst() {
		return isMeFirst;
	}
	public void setMeFirst(boolean isMeFirst) {
		this.isMeFirst = isMeFirst;
	}
	public int getLanComity() {
		return lanComity;
	}
	public void setLanComity(int lanComity) {
		this.lanComity = lanComity;
	}
	public String getOppoName() {
		return oppoName;
	}
	public void setOppoName(String oppoName) {
		this.oppoName = oppoName;
	}
	
	
}
