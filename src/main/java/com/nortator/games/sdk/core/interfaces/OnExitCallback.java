/*
 * Single hook called when the game exits, letting the implementer intercept that exit.
 */
package com.nortator.games.sdk.core.interfaces;

public interface OnExitCallback {
    /**
     * 退出游戏 可以作出对应的拦截处理
     */
    void onExit();
}
