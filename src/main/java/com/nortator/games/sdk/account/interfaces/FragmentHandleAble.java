/*
 * Contract an Activity implements so its child Fragments can report login success, switch to
 * another tagged page with a Bundle, show or hide a loading hint, pass profile changes or
 * real-name results, and close the Activity.
 */
package com.nortator.games.sdk.account.interfaces;

import android.os.Bundle;

import com.nortator.games.sdk.core.bean.login.RealNameInfo;

import java.util.Map;

/**
 * Activity 和 子Fragment 交互时候用到的方法
 */
public interface FragmentHandleAble {

    //登录成功
    void loginSuccess(Bundle extras);

    //跳转指定的页面,携带一些参数
    void switchDialog(String tag, Bundle data);

    //显示加载框
    void showLoading(String hint);

    //隐藏加载框
    void dismissLoading();

    void modifyUserNikeSuccess(Map<String, Object> hashMap);

    //销毁activity
    void finishActivity();

    void realNameResult(RealNameInfo data);
}
