/*
 * Declares the bridge from Java into the game's native code: every method is static and native
 * with no Java body, so each call is resolved in a loaded native library and fails with
 * UnsatisfiedLinkError if no matching native function is found.
 */
package com.mireto.lan.bluetooth;

/**
 * With default JNI symbol naming, each native function name encodes the package, class and method
 * name, so renaming any of these breaks the link unless the native side changes too.
 */
public class JniHelper {

	/**
	 * 设置游戏状态:游戏状态
	 */
	public static native void SetPlayStatus(int iSatus);

	/**
	 * 设置对方游戏状态
	 */
	public static native void SetOppoStatus(int iSatus);
	
	/**
	 * 判断是否主机
	 */
	public static native boolean IsMeFirst();
	
	/**
	 * 创建游戏布局
	 */
	public static native void showCreateLayer();
	
	/**
	 * 显示等待棋子布局
	 */
	public static native void showWaitingLayer();
	
	/**
	 * 显示准备联机布局
	 */
	public static native void showClientReady();
	/**
	 * 获取连棋子数
	 */
	public static native int GetLanComity();
	/**
	 * 设置是否游戏先手
	 */
	public static native void SetIsFirst(boolean isFirst);
	
	/**
	 * 设置对方连子数
	 */
	public static native void SetOppoComity(int comity);
	
	/**
	 * 设置游戏运行名
	 */
	public static native void SetPlayName();

	/**
	 * 设置对方昵称
	 */
	public static native void SetOppoName(String name);	
	
	/**
	 * 设置和棋请求
	 */
	public static native void SetOppoDraw(String draw);
	
	/**
	 * 认输请求
	 */
	public static native void SetOppoGiveUp(String giveUp);
	
	/**
	 * 设置游戏结果
	 */
	public static native void SetResult(String result);
	
	/**
	 * 设置对方落子
	 */
	public static native void SetMove(int move);
	
	/**
	 * 显示游戏界面
	 */
	public static native void ShowSoC();
	
	/**
	 * 隐藏游戏界面
	 */
	public static native void HiddenSoC();
	
	/**
	 * java调用C++静态方法,返回主菜单
	 */
	public static native void OnBackMsg();
	
	/**
	 * java调用C++静态方法,和棋请求
	 */
	public static native void OnNegotiationDrawReq();
	/**
	 * java调用C++静态方法,和棋回应
	 */
	public static native void OnNegotiationDrawAck(boolean bAgree);
	
	/**
	 * java调用C++静态方法,悔棋请求
	 */
	public static native void OnNegotiationUndoReq();
	
	/**
	 * java调用C++静态方法,悔棋回应
	 */
	public static native void OnNegotiationUndoAck(boolean bAgree);
	
	/**
	 * java调用C++静态方法,对方取消邀请
	 */
	public static native void OnClientCancleMsg();
}
