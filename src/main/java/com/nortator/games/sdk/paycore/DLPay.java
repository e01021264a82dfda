/*
 * Drives the payment flow as a lazily created singleton. payInit must run first: it stores the
 * activity and the pay callback and initializes the pay plugins, which sets isInit. pay checks
 * init state, repeat clicks and the token, then on the UI thread runs the real-name check before
 * doPayNext asks PayNetwork whether face verification is needed. The reply either opens the face
 * verify dialog or goes straight to checkPayComplete. That method sends the stored token and the
 * safety token to the cashier desk plugin, or else to the first channel pay type.
 */
package com.nortator.games.sdk.paycore;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.autosize.AutoSizeConfig;
import com.nortator.games.sdk.core.code.Code;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.DLFaceVerifyCallback;
import com.nortator.games.sdk.core.interfaces.OnRealNameCallback;
import com.nortator.games.sdk.core.ui.fragment.TipFragment;
import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.core.utils.JsonParseUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.paycore.callback.DLPayCallback;
import com.nortator.games.sdk.paycore.network.PayNetwork;
import com.nortator.games.sdk.paycore.plugins.ChanelPlugin;
import com.nortator.games.sdk.paycore.plugins.DLDeskPlugin;
import com.nortator.games.sdk.paycore.plugins.PayPluginsUtils;
import com.nortator.games.sdk.paycore.ui.AuthPayFragment;
import com.nortator.games.sdk.paycore.ui.FaceVerifyFragment;

import org.json.JSONObject;

/**
 * 支付功能入口类
 */
public class DLPay {

    /**
     * Activity 对象
     */
    private Activity mActivity;

    /**
     * 标识是否初始化了
     */
    private boolean isInit = false;

    /**
     * 支付回调接口
     */
    private DLPayCallback payCallback;

    /**
     * 实名回调接口
     */
    private OnRealNameCallback realNameCallback;

    /**
     * 传入的token
     */
    private String token;

    /**
     * 安全token(人脸验证用的)
     */
    private String safetyToken;

    /**
     * Runs once from SingleHolder, while the holder is still initializing, so sharedInstance()
     * sees null and construction goes on; any later construction, such as by reflection, finds the
     * instance and throws.
     */
    private DLPay() {
        if (DLPay.sharedInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 DLPay 对象!");
        }
    }



    /**
     * 支付初始化接口(初始化支付插件)
     */
    public void payInit(Activity activity, DLPayCallback payCallback) {
        PayDataReport.sharedInstance().i("支付初始化接口-调用");
        this.mActivity = activity;
        this.payCallback = payCallback;

        // Plugins are initialized until one call succeeds. After that, repeated payInit calls only
        // replace the activity and the callback, and a failed init is tried again on the next
        // call.
        if (!isInit) {
            isInit = PayPluginsUtils.init(activity);
        }
    }

    /**
     * 支付接口
     *
     * @param token 支付token
     * @param callback 实名回调
     */
    public void pay(final String token, OnRealNameCallback callback) {
        // If payInit has not run or init failed, pay only logs and reports, and the pay callback
        // is not called.
        if (!isInit || mActivity == null) {
            PayDataReport.sharedInstance().e("支付接口-调用-失败", "初始化失败调用支付接口失败分支");
            PayLog.e("初始化失败，不允许执行支付");
            return;
        }
        // Rapid repeat calls are throttled through ButtonUtils, keyed on the Code.ID_5 id.
        if (ButtonUtils.isFastDoubleClick(Code.ID_5.getId())) {
            PayDataReport.sharedInstance().w("支付接口-调用-失败", "重复点击");
            return;
        }
        PayDataReport.sharedInstance().i("支付接口-调用", "token: " + token);
        // These are kept in fields because checkPayComplete reads token from here after the
        // asynchronous face verify request returns.
        this.token = token;
        this.realNameCallback = callback;
        // The rest runs on the UI thread because it can show dialogs and fragments.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    PayDataReport.sharedInstance().e("支付接口-调用-失败", "校验失败token为空");
                    PayLog.e("支付参数错误，token为空");
                    // Only this check and the minor check call payComplete(false); every other
                    // early exit leaves the callback uncalled.
                    getPayCallback().payComplete(false);
                    return;
                }
                if (!checkRealNameInfo()) {
                    PayDataReport.sharedInstance().w("支付接口-调用-失败", "实名信息检测未通过");
                    PayLog.e("实名信息检测未通过");
                    return;
                }

                doPayNext();
            }
        });
    }

    /**
     * 实名状态检测
     */
    private boolean checkRealNameInfo() {
        // The bundle is filled from the stored user info. A key that is not set reads as 0 or
        // false, so a missing level counts as level 0 and the check is skipped.
        Bundle bundle = new Bundle();
        JsonParseUtils.parseUserInfoData(mActivity, bundle);
        long levelType = bundle.getLong("REAL_NAME_LEVEL");
        long realNameStatus = bundle.getLong("STATUS");
        boolean isAdult = bundle.getBoolean("ADULT");

        // The checks apply only when accounts are enabled and the level is neither 0 nor 1. For
        // example, level 2, status 1 and adult passes; level 2, status 2 and not adult shows the
        // minor tip and fails; level 2 with status 0 shows the auth dialog and fails.
        if (PlatformSdk.config().isAccountEnable() && levelType != 0 && levelType != 1) {
            if (realNameStatus == 1 || realNameStatus == 2) {
                if (isAdult) {
                    // 确认支付
                    return true;
                } else {
                    PayDataReport.sharedInstance().sdkEventPage("未成年人禁止支付弹窗-展示");
                    PayLog.e("玩家未成年,被限制支付");
                    new TipFragment(AutoSizeConfig.getInstance().getTopActivity())
                            .setTitle("温馨提示")
                            .setMessage("为保护未成年人身心健康，未成年用户无法在本游戏使用充值服务，感谢您的理解。")
                            .show();
                    getPayCallback().payComplete(false);
                    return false;
                }
            } else {
                // 弹窗之前数据上报
                PayDataReport.sharedInstance().w("支付接口-调用-失败", "未实名或认证失败");
                // 弹出未认证弹窗
                if (mActivity instanceof FragmentActivity) {
                    AuthPayFragment fragment = new AuthPayFragment();
                    Bundle fragmentBundle = new Bundle();
                    fragmentBundle.putLong("REAL_NAME_LEVEL", levelType);
                    fragmentBundle.putLong("STATUS", realNameStatus);
                    addBeginTransaction((FragmentActivity) mActivity, fragment, "AuthPayFragment", bundle);
                }
                // False is returned even when mActivity is not a FragmentActivity and no dialog
                // was shown.
                return false;
            }
        } else {
            // 未开启账号或实名等级为0/1时不做校验
            return true;
        }
    }

    /**
     * Adds the fragment by tag, with no container view, and only when it is neither added nor
     * visible. commitAllowingStateLoss lets the add go through after the activity has saved its
     * state, at the risk of the add being lost on restore.
     */
    public static void addBeginTransaction(FragmentActivity activity, final Fragment fragment, final String name, Bundle bundle) {
        if (fragment != null && !fragment.isAdded() && !fragment.isVisible()) {
            fragment.setArguments(bundle);
            if (!fragment.isAdded() && !fragment.isVisible()) {
                FragmentManager fm = activity.getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(fragment, name);
                ft.commitAllowingStateLoss();
                PayLog.d(name+",添加显示成功");
            }
        }
    }

    /**
     * 如果是已经实名的玩家就执行到此处
     * 请求人脸识别
     */
    public void doPayNext() {
        // The method is public, so it repeats the init guard; it does not repeat the token or
        // real-name checks.
        if (!isInit || mActivity == null) {
            PayLog.e("初始化失败，不允许执行支付");
            return;
        }

        PayNetwork.getInstance().faceVerify(mActivity, new AuthPayFragment.OnRequestCallback<String>() {
            @Override
            public void onRequestSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // An empty reply, or a parse error, shows the generic error toast and ends the
                    // flow without calling the pay callback.
                    if (jsonObject.length() > 0) {
                        int status = jsonObject.optInt("status");
                        safetyToken = jsonObject.optString("safetytoken"); // 安全token(人脸验证用的)

                        // Status 1 means face verification comes first. Any other status,
                        // including a missing one that reads as 0, goes straight to payment.
                        if (status == 1) {
                            // 人脸核验
                            showFaceVerifyTipFragment(jsonObject.optString("url"), safetyToken, jsonObject.optString("message"));
                        } else {
                            // 直接走支付流程
                            checkPayComplete(safetyToken);
                        }
                    } else {
                        PlatformUtils.showToast(mActivity, ErrorResult.RESULT_ERROR.getMessage());
                    }

                } catch (Exception e) {
                    PlatformUtils.showToast(mActivity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onRequestFailed(int code, String message) {
                // A failed request only shows the server message as a toast.
                PlatformUtils.showToast(mActivity, message);
            }
        });
    }

    /**
     * 实名完成后判断走统一收银台还是走渠道
     */
    private void checkPayComplete(final String safetyToken) {
        // Posted to the UI thread because it is reached both from the network reply and from the
        // face verify callback.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PayPluginsUtils.getDesk() != null) {
                    PayDataReport.sharedInstance().i("人脸核验检查完成-跳转收银台", "safetyToken = " + safetyToken);
                    // 走收银台逻辑
                    PayLog.i("跳转收银台");
                    DLDeskPlugin.pay(mActivity, token, safetyToken);
                } else {
                    PayDataReport.sharedInstance().i("人脸核验检查完成-渠道支付", "当前支持的支付方式：" + PayPluginsUtils.getPayTypes() +
                        "safetyToken = " + safetyToken);
                    // 走渠道逻辑
                    PayLog.i("当前支持的支付方式：" + PayPluginsUtils.getPayTypes());
                    // With no pay types the call ends silently. Otherwise only the first type is
                    // used: for types [3, 1], payment uses 3.
                    if (PayPluginsUtils.getPayTypes().size() < 1) {
                        return;
                    }
                    int payType = PayPluginsUtils.getPayTypes().get(0);
                    PayNetwork.getInstance().payRequest(mActivity, payType, token, safetyToken);
                }
            }
        });
    }

    /**
     * 显示人脸约定弹窗
     */
    private void showFaceVerifyTipFragment(final String url, final String safetyToken, String message) {
        PayLog.d(" showFaceVerifyTipFragment  url: "+url + " safetyToken: " + safetyToken + " message: " + message);
        FaceVerifyFragment fragment = new FaceVerifyFragment();
        // The face verify page opens only when the dialog is clicked. On success, the safety token
        // captured here, not the field, is passed on.
        fragment.setOnVerifyListener(new FaceVerifyFragment.OnVerifyListener() {
            @Override
            public void onVerifyClick() {
                DLCore.sharedInstance().openFaceVerifyPage(mActivity, url, new DLFaceVerifyCallback() {
                    @Override
                    public void onSuccess() {
                        PayDataReport.sharedInstance().i("支付人脸核验成功-回调");
                        // 人脸核验成功，走支付流程
                        checkPayComplete(safetyToken);
                    }
                });
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("face_verify_message", message);
        // Like the auth dialog, this is shown only when the activity is a FragmentActivity.
        if (mActivity instanceof FragmentActivity) {
            addBeginTransaction((FragmentActivity)mActivity, fragment, "FaceVerifyFragment", bundle);
        }
    }

    /**
     * 补单接口
     */
    public void restore() {
        PayDataReport.sharedInstance().i("补单接口-调用");
        if (!isInit) {
            PayLog.e("初始化失败，不允许执行补单");
            return;
        }

        // Like channel payment, restore uses only the first pay type and does nothing when there
        // is none.
        if (PayPluginsUtils.getPayTypes().size() < 1) {
            return;
        }
        ChanelPlugin.restore(PayPluginsUtils.getPayTypes().get(0));
    }


    /**
     * 支付销毁
     */
    public void destroy() {
        PayPluginsUtils.destroy();
    }

    public DLPayCallback getPayCallback() {
        return payCallback;
    }

    public OnRealNameCallback getRealNameCallback() {
        return realNameCallback;
    }

    public static DLPay sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created on the first sharedInstance() call, and the JVM's class
     * initialization makes that happen only once.
     */
    private static class SingleHolder{
        private static final DLPay INSTANCE = new DLPay();
    }
}
