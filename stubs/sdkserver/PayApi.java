// Part of the SDK server stand-in (see SdkServer): the pay endpoints (paycore PayNetwork and
// paycashier PayCashierNetwork; real name before paying is AccountApi's), the face-verify pre-check
// and its page, the cashier's pay types and product, and an order for the chosen pay type. A pay
// token stands for an order that the game's server made; the stand-in knows a few (GOODS), and
// answers any other token as the server does an unknown order. No billing service is behind them.
package sdkserver;

import java.security.MessageDigest;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PayApi {

    /** Whether /sdk/pay/face/verification/info asks for face verification before paying. */
    public static volatile boolean faceVerify = Boolean.getBoolean("sdkserver.pay_face_verify");
    /** The orders of the game's server: pay token -> goods name and price in yuan. */
    private static final Map<String, String[]> GOODS = new ConcurrentHashMap<>();

    private static final Map<Integer, String> TITLES = new ConcurrentHashMap<>();
    private static final AtomicLong ORDERS = new AtomicLong(1000);

    static {
        TITLES.put(13, "微信支付");
        TITLES.put(11, "支付宝支付");
        TITLES.put(47, "云闪付(微信)");
        TITLES.put(59, "抖音支付");
        GOODS.put("goods-60-yuanbao", new String[]{"60元宝", "6.00"});
        GOODS.put("goods-300-yuanbao", new String[]{"300元宝", "30.00"});
        GOODS.put("goods-980-yuanbao", new String[]{"980元宝", "98.00"});
    }

    private PayApi() {
    }

    public static void register(final SdkServer server) {
        // face-verify pre-check (PayNetwork.faceVerify): sdktoken
        server.route("/sdk/pay/face/verification/info", new SdkServer.Handler() {
            @Override
            public Object handle(SdkServer.Request request) throws Exception {
                if (server.sessions.get(request.param("sdktoken")) == null) {
                    return LauncherApi.failure(-124, "登录已失效，请重新登录");
                }
                String safetyToken = UUID.randomUUID().toString().replace("-", "");
                JSONObject answer = new JSONObject().put("code", 0).put("safetytoken", safetyToken);
                if (faceVerify) {
                    answer.put("status", 1).put("message", "为保障账户安全，支付前请先完成人脸验证。")
                            .put("url", server.url() + "/pay/face.html?safetytoken=" + safetyToken);
                } else {
                    answer.put("status", 0).put("message", "").put("url", "");
                }
                return answer;
            }
        });
        // the face-verify page; its button tells the SDK's web view that verification passed
        server.route("/pay/face.html", new SdkServer.Handler() {
            @Override
            public Object handle(SdkServer.Request request) throws Exception {
                String success = Base64.getUrlEncoder().encodeToString(new JSONObject()
                        .put("name", "face-verification-success").toString().getBytes("UTF-8"));
                return "<html><body><h3>人脸验证</h3><a href=\"nortator-sdk://face?" + success + "\">完成验证</a></body></html>";
            }
        });
        // cashier (PayCashierNetwork): paytypelist (JSON array of the app's pay types), sdktoken, paytoken, extra
        server.route("/sdk/checkout/counter/info", new SdkServer.Handler() {
            @Override
            public Object handle(SdkServer.Request request) throws Exception {
                if (server.sessions.get(request.param("sdktoken")) == null) {
                    return LauncherApi.failure(-124, "登录已失效，请重新登录");
                }
                String[] goods = GOODS.get(request.param("paytoken"));
                if (goods == null) {
                    return LauncherApi.failure(1, "订单不存在");
                }
                JSONArray asked = new JSONArray(request.param("paytypelist").isEmpty() ? "[]" : request.param("paytypelist"));
                JSONArray types = new JSONArray();
                for (int i = 0; i < asked.length(); i++) {
                    String title = TITLES.get(asked.optInt(i));
                    if (title != null) {
                        types.put(new JSONObject().put("type", asked.optInt(i)).put("iconurl", "").put("title", title)
                                .put("tag", "").put("tagurl", "").put("desc", ""));
                    }
                }
                return new JSONObject().put("code", 0).put("message", "ok").put("paytypelist", types)
                        .put("productinfo", new JSONObject().put("name", goods[0]).put("cost", goods[1]))
                        .put("paytypemaxvisiblecount", 3);
            }
        });
        // an order for the chosen pay type (PayNetwork.payRequest): sdktoken, paytoken, paytype, safetytoken, extra
        server.route("/sdk/pay/info", new SdkServer.Handler() {
            @Override
            public Object handle(SdkServer.Request request) throws Exception {
                if (server.sessions.get(request.param("sdktoken")) == null) {
                    return LauncherApi.failure(-124, "登录已失效，请重新登录");
                }
                String[] goods = GOODS.get(request.param("paytoken"));
                if (goods == null) {
                    return LauncherApi.failure(1, "订单不存在");
                }
                JSONObject extra = new JSONObject(request.param("extra").isEmpty() ? "{}" : request.param("extra"));
                String orderId = "SO" + ORDERS.incrementAndGet();
                String nonce = UUID.randomUUID().toString().replace("-", "");
                String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                JSONObject payInfo = new JSONObject();
                switch (request.param("paytype")) {
                    case "13":
                    case "59":
                        payInfo.put("appid", extra.optString("appid")).put("partnerid", "1900000109")
                                .put("prepayid", orderId).put("package", "Sign=WXPay")
                                .put("noncestr", nonce).put("timestamp", timestamp);
                        payInfo.put("sign", sign(payInfo));
                        break;
                    case "11":
                        String order = "app_id=" + extra.optString("appid", "2021000000000000") + "&out_trade_no=" + orderId
                                + "&total_amount=" + goods[1] + "&subject=" + goods[0] + "&timestamp=" + timestamp;
                        payInfo.put("orderinfo", order + "&sign=" + sign(new JSONObject().put("order", order)));
                        break;
                    case "47":
                        JSONObject appPayRequest = new JSONObject().put("appid", extra.optString("appid"))
                                .put("subappid", extra.optString("subappid")).put("merOrderId", orderId)
                                .put("totalAmount", goods[1]).put("noncestr", nonce);
                        payInfo.put("apppayrequest", appPayRequest.put("sign", sign(appPayRequest)));
                        break;
                    default:
                        return LauncherApi.failure(1, "暂不支持该支付方式");
                }
                return new JSONObject().put("code", 0).put("message", "ok").put("payinfo", payInfo);
            }
        });
    }

    /** An order's signature: MD5 of its fields in key order. */
    private static String sign(JSONObject fields) throws Exception {
        TreeMap<String, String> sorted = new TreeMap<>();
        Iterator<String> keys = fields.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            sorted.put(key, fields.optString(key));
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
