package com.nortator.games.sdk.launcher.interfaces;

/***
 * 取消授权回调
 * */
public interface DLDisauthorizeCallback {

    /**
     * 取消授权
     * */
    void onDisauthorized();
}
