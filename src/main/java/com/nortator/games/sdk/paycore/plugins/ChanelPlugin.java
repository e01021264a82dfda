/*
 * Routes a payment request to one channel plugin, chosen by comparing an integer channel id
 * against DLPayType ids, and unpacks the request's nested payinfo object into the positional
 * arguments that plugin's pay expects. Each branch first checks that the channel's class is
 * available, so a channel with no class, or an id matching no branch, does nothing and logs
 * nothing. restore forwards only to HWPlugin or HonorPlugin and logs an error for any other id.
 */
package com.nortator.games.sdk.paycore.plugins;

import com.nortator.games.sdk.paycore.PayLog;
import com.nortator.games.sdk.paycore.base.DLPayType;

import org.json.JSONObject;

public class ChanelPlugin {
    /**
     * 支付
     *
     * @param channelType
     * @param jsonObject
     */
    public static void doSdkPay(int channelType, JSONObject jsonObject) {
        // Branches are tested in order and only the first matching id runs; a channelType matching
        // none falls through with no effect and no log.
        if (DLPayType.XIAOMI.getId() == channelType) {
            // Checking availability here skips parsing entirely when the channel is missing; the
            // plugin's own pay repeats the same check on its cached class.
            if (PayPluginsUtils.getXiaoMi() != null) {
                try {
                    // getJSONObject throws JSONException if payinfo is absent or not an object,
                    // and a null jsonObject throws NullPointerException; both land in the catch
                    // below and the payment is dropped with a log line.
                    JSONObject payInfo = jsonObject.getJSONObject("payinfo");
                    // optString yields "" for a missing key and optInt yields 0, so an incomplete
                    // payinfo still reaches the plugin; for example {"orderid":"A1","count":"3"}
                    // passes userinfo and productid as "" and count as 3, since optInt also parses
                    // numeric strings.
                    XiaoMiPlugin.pay(payInfo.optString("orderid"), payInfo.optString("userinfo"), payInfo.optString("productid"),
                            payInfo.optInt("count"));
                } catch (Exception e) {
                    PayLog.e("小米组件-pay()->异常:" + e.toString());
                }
            }
        } else if (DLPayType.OPPO.getId() == channelType) {
            if (PayPluginsUtils.getOppo() != null) {
                try {
                    JSONObject payInfo = jsonObject.getJSONObject("payinfo");
                    // amount goes through optInt, so a fractional value such as 6.5 is truncated
                    // to 6 before OppoPlugin sees it.
                    OppoPlugin.pay(payInfo.optString("order"), payInfo.optString("attach"), payInfo.optInt("amount"),
                            payInfo.optString("productname"), payInfo.optString("productdesc"), payInfo.optString("callbackurl"));
                } catch (Exception e) {
                    PayLog.e("OPPO组件-pay()->异常:" + e.toString());
                }
            }
        } else if (DLPayType.VIVO.getId() == channelType) {
            if (PayPluginsUtils.getVivo() != null) {
                try {
                    JSONObject payInfo = jsonObject.getJSONObject("payinfo");
                    // Every field here, orderamount included, is read as a string, so a numeric
                    // amount like 600 arrives as "600".
                    VivoPlugin.pay(payInfo.optString("appid"), payInfo.optString("cpordernumber"), payInfo.optString("productname"),
                            payInfo.optString("productdesc"), payInfo.optString("orderamount"), payInfo.optString("vivosignature"),
                            payInfo.optString("extuid"), payInfo.optString("notifyurl"), payInfo.optString("extinfo"));
                } catch (Exception e) {
                    PayLog.e("VIVO-pay()->异常:" + e.toString());
                }
            }
        } else if (DLPayType.HUAWEI.getId() == channelType) {
            if (PayPluginsUtils.getHuawei() != null) {
                try {
                    JSONObject payInfo = jsonObject.getJSONObject("payinfo");
                    // This branch and the next read the same three keys; pricetype becomes an int
                    // here and is turned back into a string inside the plugin.
                    HWPlugin.pay(payInfo.optString("productid"), payInfo.optInt("pricetype"), payInfo.optString("developerpayload"));
                } catch (Exception e) {
                    PayLog.e("华为组件-pay()->异常:" + e.toString());
                }
            }
        } else if (DLPayType.HONOR.getId() == channelType) {
            if (PayPluginsUtils.getHonor() != null) {
                try {
                    JSONObject payInfo = jsonObject.getJSONObject("payinfo");
                    HonorPlugin.pay(payInfo.optString("productid"), payInfo.optInt("pricetype"), payInfo.optString("developerpayload"));
                } catch (Exception e) {
                    PayLog.e("荣耀组件-pay()->异常:" + e.toString());
                }
            }
        } else if (DLPayType.KUAISHOU.getId() == channelType) {
            if (PayPluginsUtils.getKuaiShou() != null) {
                try {
                    JSONObject payInfo = jsonObject.getJSONObject("payinfo");
                    // Sixteen values are passed in this exact positional order; price and
                    // productnum are the only ints, each 0 when absent.
                    KSPlugin.pay(payInfo.optString("roleid"), payInfo.optString("rolename"), payInfo.optString("rolelevel"),
                            payInfo.optString("serverid"), payInfo.optString("servername"), payInfo.optString("productid"),
                            payInfo.optString("productname"), payInfo.optString("productdesc"), payInfo.optInt("price"),
                            payInfo.optString("currencytype"), payInfo.optString("notifyurl"), payInfo.optString("userip"),
                            payInfo.optString("extension"), payInfo.optString("sign"), payInfo.optString("orderid"), payInfo.optInt("productnum"));
                } catch (Exception e) {
                    PayLog.e("快手组件-pay()->异常:" + e.toString());
                }
            }
        } else if (DLPayType.DOUYIN.getId() == channelType) {
            if (PayPluginsUtils.getDouYin() != null) {
                try {
                    JSONObject payInfo = jsonObject.getJSONObject("payinfo");
                    // amountincent is read with optInt, so a missing value sends 0, while 600 is
                    // forwarded by DYPlugin as "600".
                    DYPlugin.pay(payInfo.optString("cporderid"), payInfo.optInt("amountincent"), payInfo.optString("productid"),
                            payInfo.optString("productname"), payInfo.optString("productdesc"), payInfo.optString("callbackurl"),
                            payInfo.optString("sdkopenid"), payInfo.optString("extrainfo"));
                } catch (Exception e) {
                    PayLog.e("抖音组件-pay()->异常:" + e.toString());
                }
            }
        } else if (DLPayType.DOUYINMINI.getId() == channelType) {
            if (PayPluginsUtils.getDouYinMini() != null) {
                try {
                    JSONObject payInfo = jsonObject.getJSONObject("payinfo");
                    // Unlike the other branches this one uses getString and getInt, so a missing
                    // orderid, quantity or sign throws and cancels the payment with a log line
                    // instead of sending empty or zero values.
                    DYMiniPlugin.pay(payInfo.getString("orderid"), payInfo.getInt("quantity"), payInfo.getString("sign"));
                } catch (Exception e) {
                    PayLog.e("抖音Mini组件-pay()->异常:" + e.toString());
                }
            }
        } else if (DLPayType.BILIBILI.getId() == channelType) {
            if (PayPluginsUtils.getBS() != null) {
                try {
                    JSONObject payInfo = jsonObject.getJSONObject("payinfo");
                    // totalfee and gamemoney become ints here and BSPlugin converts them back to
                    // strings.
                    BSPlugin.pay(payInfo.optString("role"), payInfo.optInt("totalfee"), payInfo.optInt("gamemoney"),
                            payInfo.optString("outtradeno"), payInfo.optString("subject"), payInfo.optString("body"),
                            payInfo.optString("extensioninfo"), payInfo.optString("notifyurl"), payInfo.optString("ordersign"));
                } catch (Exception e) {
                    PayLog.e("BS组件-pay()->异常:" + e.toString());
                }
            }
        } else if (DLPayType.YYB.getId() == channelType) {
            if (PayPluginsUtils.getYYB() != null) {
                try {
                    JSONObject payInfo = jsonObject.getJSONObject("payinfo");
                    // Three string fields only; missing ones are sent as empty strings.
                    YYBPlugin.pay(payInfo.optString("zoneid"), payInfo.optString("goodstokenurl"), payInfo.optString("ysdkextinfo"));
                } catch (Exception e) {
                    PayLog.e("YYB组件-pay()->异常:" + e.toString());
                }
            }
        }
    }

    /**
     * Unlike doSdkPay, no availability check happens here; the chosen plugin's restore does
     * nothing if its class is absent.
     */
    public static void restore(int channelType) {
        if (DLPayType.HUAWEI.getId() == channelType) {
            PayLog.d("华为组件-restore()->");
            HWPlugin.restore();
        } else if (DLPayType.HONOR.getId() == channelType) {
            PayLog.d("荣耀组件-restore()->");
            HonorPlugin.restore();
        } else {
            PayLog.e("当前渠道不支持补单流程");
        }
    }
}
