/*
 * Sends the SDK's real-name, face-check and payment-parameter requests to the base URL from
 * HttpRequest, and logs each request and response through PayDataReport. Each call builds its
 * params with the stored sdk token, sends them asynchronously, and handles the reply in an
 * HttpRequestCallback. The real-name call stores the parsed RealNameInfo before it notifies its
 * listener. The payment call first builds a channel-specific "extra" JSON from the pay type. It
 * then passes the reply to a step that starts the matching payment plugin. The real-name and
 * payment calls show a loading indicator that onFinish dismisses.
 */
package com.nortator.games.sdk.paycore.network;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.JsonParseUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.paycore.PayDataReport;
import com.nortator.games.sdk.paycore.PayLog;
import com.nortator.games.sdk.paycore.base.DLPayType;
import com.nortator.games.sdk.paycore.plugins.AliPlugin;
import com.nortator.games.sdk.paycore.plugins.AnchorPlugin;
import com.nortator.games.sdk.paycore.plugins.ChanelPlugin;
import com.nortator.games.sdk.paycore.plugins.DyPayPlugin;
import com.nortator.games.sdk.paycore.plugins.JdPlugin;
import com.nortator.games.sdk.paycore.plugins.KSPlugin;
import com.nortator.games.sdk.paycore.plugins.LoginPlugin;
import com.nortator.games.sdk.paycore.plugins.UnionPlugin;
import com.nortator.games.sdk.paycore.plugins.WXPlugin;
import com.nortator.games.sdk.paycore.plugins.YYBPlugin;
import com.nortator.games.sdk.paycore.ui.AuthPayFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayNetwork {
    /**
     * Holder class whose static field is created once, when getInstance first touches it, so
     * PayNetwork is built lazily and only once.
     */
    private static final class SingleHolder {
        private static final PayNetwork instance = new PayNetwork();
    }

    public static PayNetwork getInstance() {
        return SingleHolder.instance;
    }

    /**
     * While the holder is initializing, instance is still null and this check passes. Any other
     * construction, such as by reflection, finds it set and throws.
     */
    private PayNetwork() {
        if (SingleHolder.instance != null) {
            throw new RuntimeException("禁止使用反射来创建 PayNetwork 对象!");
        }
    }

    /**
     * 支付参数获取接口
     */
    public static final String PAY_URL = "/sdk/pay/info";
    /**
     * 实名认证接口
     */
    public static final String AUTH = "/sdk/realname/auth";
    /**
     * 预人脸核验信息
     */
    public static final String PRE_FACE_VERIFY = "/sdk/pay/face/verification/info";

    /**
     * 实名认证接口
     *
     * @param activity 上下文activity
     * @param userName 用户姓名
     * @param idNumber 用户身份证号
     * @param listener 回调接口
     */
    public void authVerify(final Activity activity, String userName, String idNumber, final AuthPayFragment.OnRequestCallback<RealNameInfo> listener) {
        // Shows loading before the request, and onFinish dismisses it. Success stores the parsed
        // real-name data and then calls the listener. A transport failure reports the error code
        // to the listener.
        PlatformLog.d("实名认证请求");
        PlatformSdk.showLoading(activity);
        String url = HttpRequest.getInstance().getBaseUrl() + AUTH;
        // Passes the same key names, "name" and "id", that are put into params below.
        Map<String, Object> setEncodeHeaders = HttpUtils.setEncodeHeaders("name", "id");
        HttpOption option = new HttpOption.Builder()
                .setUrl(url)
                .setHeaders(setEncodeHeaders)
                .build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdktoken", PlatformSharedUtils.getSdkToken(activity));
        params.put("name", userName);
        params.put("id", idNumber);
        params.put("bizid", PlatformSdk.config().bizId());
        // Logs the full param map, including the user's name and id number, before the request is
        // sent.
        PayDataReport.sharedInstance().sdkEventRequest("实名认证接口-请求",url,params.toString(),setEncodeHeaders.toString());
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    PayDataReport.sharedInstance().sdkEventResponse("实名认证接口-响应", result);
                    JSONObject jsonObject = new JSONObject(result);
                    // An empty JSON object only shows the generic error toast, and the listener
                    // gets no callback.
                    if (jsonObject.length() > 0) {
                        // getInt throws when "code" is missing, and the catch below turns that
                        // into the generic toast.
                        if (jsonObject.getInt("code") == 0) {
                            // The anti-indulgence values stay 0 and "" when the field is absent,
                            // empty or an empty object. The field is read as a string and parsed
                            // again as JSON.
                            long status = 0, interval = 0, lefttime = 0;
                            String desc = "";
                            if (!TextUtils.isEmpty(jsonObject.optString("antiindulgenceinfo"))) {
                                JSONObject antiInfo = new JSONObject(jsonObject.optString("antiindulgenceinfo"));
                                if (antiInfo.length() > 0) {
                                    status = antiInfo.optInt("status");
                                    interval = antiInfo.optInt("interval");
                                    lefttime = antiInfo.optInt("lefttime");
                                    desc = antiInfo.optString("desc");
                                }
                            }
                            RealNameInfo realNameInfo = new RealNameInfo(jsonObject.optString("id"), jsonObject.optString("name"),
                                    jsonObject.optString("freshtime"), jsonObject.optInt("status"), jsonObject.optString("desc"),
                                    jsonObject.optInt("times"), jsonObject.optBoolean("adult"), status, interval, lefttime, desc);
                            // Saves the data and hands it to LoginPlugin before the listener runs,
                            // so the listener can rely on the stored values.
                            JsonParseUtils.updateRealNameData(activity, realNameInfo);
                            LoginPlugin.setRealNameInfo(activity, realNameInfo);
                            listener.onRequestSuccess(realNameInfo);
                        } else {
                            // A non-zero code shows only the server message. The listener is
                            // called only on success or on transport failure, never here.
                            String message = jsonObject.optString("message");
                            PlatformUtils.showToast(activity, message);
                        }
                    } else {
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                // Transport failure reports the error, shows the message and passes the code on to
                // the listener.
                PayDataReport.sharedInstance().e("实名认证接口-响应失败","实名认证请求失败 code："+ errorCode +",message:"+message);
                PlatformUtils.showToast(activity, message);
                listener.onRequestFailed(errorCode, message);
            }

            @Override
            public void onFinish() {
                // Dismisses the loading shown at the start of authVerify.
                PlatformSdk.dismissLoading();
            }
        });
    }

    /**
     * 人脸核验预检接口
     *
     * @param activity 上下文activity
     * @param listener 回调接口
     */
    public void faceVerify(final Activity activity, final AuthPayFragment.OnRequestCallback<String> listener) {
        // Shows no loading and sends no custom headers, which is why onFinish below is empty.
        String url = HttpRequest.getInstance().getBaseUrl() + PRE_FACE_VERIFY;
        HttpOption option = new HttpOption.Builder().setUrl(url).build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdktoken", PlatformSharedUtils.getSdkToken(activity));
        PayDataReport.sharedInstance().sdkEventRequest("人脸核验接口-请求",url,params.toString());
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    PayDataReport.sharedInstance().sdkEventResponse("人脸核验接口-响应",result);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.length() > 0) {
                        // optInt returns 0 when "code" is absent, so a non-empty reply without a
                        // code also takes the success branch. On success the listener gets the
                        // whole raw reply, not a parsed object.
                        int code = jsonObject.optInt("code");
                        if (code == 0) {
                            listener.onRequestSuccess(result);
                        } else {
                            // A non-zero server code reaches the listener as its failure code,
                            // together with the server message.
                            listener.onRequestFailed(code, jsonObject.optString("message"));
                        }
                    } else {
                        // Empty or unparsable replies only show a toast, and the listener is not
                        // called.
                        PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                PayDataReport.sharedInstance().e("人脸核验接口-响应失败","人脸核验接口请求失败 code："+ errorCode +",message:"+message);
                listener.onRequestFailed(errorCode, message);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 拉取支付参数接口
     *
     * @param activity    上下文activity
     * @param payType     支付渠道标识
     * @param payToken    支付token
     * @param safetyToken 安全凭证token
     */
    public void payRequest(final Activity activity, final int payType, final String payToken, final String safetyToken) {
        // Requires a stored sdk token. It sends the pay type, pay token, safety token and channel
        // extra, and then passes a successful reply to handleResult. A failure shows only a toast,
        // and this method calls no payment callback.
        PayLog.d("获取支付参数-> payType:" + payType);
        String sdkToken = PlatformSharedUtils.getSdkToken(activity);
        // Without a token it returns after logging only, with no loading shown and no toast.
        if (TextUtils.isEmpty(sdkToken)){
            PayLog.e("未登录游戏，sdk token 为空");
            return;
        }
        PlatformSdk.showLoading(activity);
        // The header builder gets "deviceid" and "device_id" as its two arguments.
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("deviceid", "device_id");
        String url = HttpRequest.getInstance().getBaseUrl() + PAY_URL;
        HttpOption option = new HttpOption.Builder().setUrl(url).setHeaders(headers).build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdktoken", sdkToken);
        params.put("paytoken", payToken);
        // The int goes out unchanged. It must equal a DLPayType id for getExtra and handleResult
        // to take a channel-specific branch.
        params.put("paytype", payType);
        params.put("safetytoken", safetyToken);
        params.put("extra", getExtra(activity, payType));
        PayDataReport.sharedInstance().sdkEventRequest("获取支付参数接口-请求",url,params.toString(),headers.toString());
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                PayDataReport.sharedInstance().sdkEventResponse("获取支付参数接口-响应",result);
                PayLog.d("获取支付参数，结果：" + result);
                // Runs inside onSuccess, so the plugin is started from the callback's thread.
                handleResult(activity, payType, result);
            }

            @Override
            public void onFailed(int errorCode, String message) {
                PayDataReport.sharedInstance().e("获取支付参数接口-响应失败","获取支付参数，失败 code："+ errorCode +",message:"+message);
                PayLog.d("获取支付参数，失败 code：" + errorCode + ",message:" + message);
                PlatformUtils.showToast(activity, message);
            }

            @Override
            public void onFinish() {
                // Keeps the loading visible for 1500 ms after the request finishes. The
                // no-argument Handler binds to the current thread's Looper, so this thread must
                // have one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PlatformSdk.dismissLoading();
                    }
                }, 1500);
            }
        });
    }

    /**
     * 生成支付请求需要的参数
     *
     * @param activity 上下文activity
     * @param payType  支付渠道
     * @return 返回需要的参数
     */
    private String getExtra(Activity activity, int payType) {
        // Builds one JSON object per pay type. For example, payType 13 matches WX and yields
        // {"appid": value of dl_sdk_wechat_appid}. Types with no branch here, such as ALI, XIAOMI
        // and ANCHOR, yield "{}".
        JSONObject jsonObject = new JSONObject();
        try {
            // Compares ids rather than enum constants, so the int payType is matched against each
            // constant's id in turn.
            if (DLPayType.WX.getId() == payType) {//微信支付参数
                jsonObject.put("appid", PlatformSdk.config().getConfigStringValue("dl_sdk_wechat_appid"));
            } else if (DLPayType.UNION.getId() == payType) {//银联支付参数
                jsonObject.put("appid", PlatformSdk.config().getConfigStringValue("dl_sdk_union_appid"));
                // UNION also sends the WX app id config value under "subappid".
                jsonObject.put("subappid", PlatformSdk.config().getConfigStringValue("dl_sdk_wechat_appid"));
            } else if (DLPayType.JD.getId() == payType) {
                jsonObject.put("appid", PlatformSdk.config().getConfigStringValue("dl_sdk_jd_appid"));
            } else if (DLPayType.DOUYINPAY.getId() == payType) {
                jsonObject.put("appid", PlatformSdk.config().getConfigStringValue("dl_sdk_douyin_client_key"));
            } else if (DLPayType.VIVO.getId() == payType) {
                // VIVO is the only branch that reads its app id through PlatformUtils.getValue,
                // from the activity; the others read config values.
                jsonObject.put("appid", PlatformUtils.getValue(activity, "vivoUnionAppId"));
                jsonObject.put("cpid", PlatformSdk.config().getConfigStringValue("dl_sdk_vivo_cpid"));
            } else if (DLPayType.DOUYIN.getId() == payType) {
                // DOUYIN reads the generic "app_id" config key, unlike the prefixed keys of the
                // other branches.
                jsonObject.put("appid", PlatformSdk.config().getConfigStringValue("app_id"));
            } else if (DLPayType.DOUYINMINI.getId() == payType) {
                jsonObject.put("appid", PlatformSdk.config().getConfigStringValue("dl_sdk_dy_mini_app_id"));
                jsonObject.put("pf", "android");
                jsonObject.put("scene", "PROP_DIRECT_PAY");
            } else if (DLPayType.BILIBILI.getId() == payType) {//b站
                jsonObject.put("appid", PlatformSdk.config().getConfigStringValue("dl_sdk_bs_app_id"));
            } else if (DLPayType.KUAISHOU.getId() == payType) {//快手
                // KUAISHOU uses its own field names, and its channel comes from KSPlugin rather
                // than from config.
                jsonObject.put("ksappid", PlatformSdk.config().getConfigStringValue("dl_sdk_ks_app_id"));
                jsonObject.put("kschannelid", KSPlugin.getChanel());
            } else if (DLPayType.HUAWEI.getId() == payType) {
                jsonObject.put("appid", PlatformSdk.config().getConfigStringValue("dl_sdk_hw_appid"));
                // HUAWEI sends the value of its cpid config key under the field name "payid".
                jsonObject.put("payid", PlatformSdk.config().getConfigStringValue("dl_sdk_hw_cpid"));
            } else if (DLPayType.OPPO.getId() == payType) {
                jsonObject.put("appid", PlatformSdk.config().getConfigStringValue("dl_sdk_oppo_appid"));
            } else if (DLPayType.HONOR.getId() == payType) {
                jsonObject.put("appid", PlatformSdk.config().getConfigStringValue("dl_sdk_honor_app_id"));
            } else if (DLPayType.YYB.getId() == payType) {//应用宝
                String payParams = YYBPlugin.getPayParams();
                // The YYB login parameters are stored as a JSON string; a missing or malformed value
                // throws JSONException, which is logged below.
                JSONObject params = new JSONObject(payParams);
                // Copies the camelCase keys of the stored params into lowercase request fields,
                // and any missing key becomes "".
                jsonObject.put("openid", params.optString("openId"));
                jsonObject.put("openkey", params.optString("openKey"));
                jsonObject.put("appid", params.optString("appId"));
                jsonObject.put("pf", params.optString("pf"));
                jsonObject.put("pfkey", params.optString("pfKey"));
                jsonObject.put("loginmethod", params.optString("loginMethod"));
            }
        } catch (JSONException e) {
            // A bad config is logged, and the request goes on with the fields added so far.
            PayLog.e("生成支付参数异常：" + e);
        }
        // Returns the JSON as a string, which is then put into the request params as "extra".
        return jsonObject.toString();
    }

    /**
     * 处理支付返回的支付参数，唤起支付
     *
     * @param activity 上下文activity
     * @param payType  支付渠道
     * @param result   支付参数
     */
    private void handleResult(Activity activity, int payType, String result) {
        // Needs a reply with code 0 and, for the six listed types, a "payinfo" object. It then
        // calls that type's plugin with fields taken from payinfo. Any other pay type, including
        // an unknown id, gets the whole reply through ChanelPlugin.
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.length() > 0) {
                // A missing "code", or a missing "payinfo" in the branches below, throws and ends
                // in the catch with the generic toast.
                if (jsonObject.getInt("code") == 0) {
                    if (DLPayType.WX.getId() == payType) {//微信支付
                        JSONObject payinfo = jsonObject.getJSONObject("payinfo");
                        WXPlugin.pay(payinfo.optString("partnerid"), payinfo.optString("noncestr"),
                                payinfo.optString("package"), payinfo.optString("prepayid"),
                                payinfo.optString("timestamp"), payinfo.optString("sign"));
                    } else if (DLPayType.ALI.getId() == payType) {//支付宝支付
                        JSONObject payinfo = jsonObject.getJSONObject("payinfo");
                        AliPlugin.pay(payinfo.optString("orderinfo"));
                    } else if (DLPayType.UNION.getId() == payType) {//银联支付
                        JSONObject payinfo = jsonObject.getJSONObject("payinfo");
                        // Passes the nested apppayrequest object as a JSON string, along with the
                        // literal "1".
                        UnionPlugin.pay(payinfo.getJSONObject("apppayrequest").toString(), "1");
                    } else if (DLPayType.JD.getId() == payType) {//京东
                        JSONObject payinfo = jsonObject.getJSONObject("payinfo");
                        JdPlugin.pay(payinfo.optString("orderid"), payinfo.optString("merchant"),
                                payinfo.optString("appid"));
                    } else if (DLPayType.DOUYINPAY.getId() == payType) {//抖音支付
                        JSONObject payinfo = jsonObject.getJSONObject("payinfo");
                        DyPayPlugin.pay(payinfo.optString("appid"), payinfo.optString("partnerid"),
                                payinfo.optString("prepayid"), payinfo.optString("package"),
                                payinfo.optString("noncestr"), payinfo.optString("timestamp"),
                                payinfo.optString("sign"));
                    } else if (DLPayType.ANCHOR.getId() == payType) {
                        JSONObject payinfo = jsonObject.getJSONObject("payinfo");
                        // ANCHOR receives the whole payinfo object as a string instead of separate
                        // fields.
                        AnchorPlugin.pay(payinfo.toString());
                    } else {//其他支付
                        // Types such as VIVO, OPPO, HUAWEI and YYB land here with the full reply
                        // object.
                        ChanelPlugin.doSdkPay(payType, jsonObject);
                    }
                } else {
                    String message = jsonObject.optString("message");
                    // Dismisses loading at once on a server error. The delayed dismiss from
                    // payRequest's onFinish still runs afterwards.
                    PlatformSdk.dismissLoading();
                    PlatformUtils.showToast(activity, message);
                    PayLog.e("pay request error(code != 0)");
                }
            } else {
                // An empty reply shows only the generic toast, and no plugin is called.
                PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
            }
        } catch (Exception e) {
            // Covers parse errors and any exception thrown while starting a plugin, and logs and
            // toasts both the same way.
            PayLog.e("pay request error: " + e.toString());
            PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
        }
    }

}
