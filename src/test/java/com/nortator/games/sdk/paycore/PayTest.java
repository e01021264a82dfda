package com.nortator.games.sdk.paycore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.nortator.chinachess.Phone;
import com.nortator.chinachess.wxapi.WXPayEntryActivity;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.base.DialogManager;
import com.nortator.games.sdk.core.base.WebViewActivityPort;
import com.nortator.games.sdk.core.ui.SdkToast;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.paycashier.ui.PayCashierDialog;
import com.nortator.games.sdk.paycore.network.PayNetwork;
import com.nortator.games.sdk.paycore.plugins.PayPluginsUtils;
import com.nortator.games.sdk.wechat.modelbase.BaseResp;
import com.nortator.sdk.channel.ChannelSdkUtil;
import com.ss.android.dypay.R;
import com.ss.android.dypay.activity.DyPayEntranceActivity;
import com.ss.android.dypay.activity.DyPayH5Activity;
import com.ss.android.dypay.webview.DyJsWebView;
import com.ss.android.dypay.webview.JsBridge;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sdkserver.AccountApi;
import sdkserver.PayApi;
import sdkserver.SdkServer;

/**
 * Paying from the game's call (ChannelSdkUtil.doSdkPay, as PlatformFunction.doSdkPay makes it):
 * real name, face check, cashier, the order and each channel's answer back to Lua.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private static final String ADULT_ID = "11010519491231002X";
    private static final String MINOR_ID = "110105201501010017";

    private final PrintStream console = System.out;
    private final ByteArrayOutputStream lua = new ByteArrayOutputStream();
    private Application app;
    private SdkServer server;
    private AccountApi.Account account;
    private Phone phone;
    private Cocos2dxActivity game;

    @Before
    public void setUp() throws Exception {
        Thread.sleep(1100); // the SDK turns away a second call of an entry within a second
        app = RuntimeEnvironment.getApplication();
        DLCore.sharedInstance().onAppCreate(app);
        server = SdkServer.start();
        PlatformSharedUtils.setServerUrl(app, server.url());
        account = AccountApi.of(server).register("13800000000", "pass1234");
        server.sessions.put("token-1", String.valueOf(account.id));
        PlatformSharedUtils.setSdkToken(app, "token-1");
        // DLPay and the plugin list live for the process: each test starts them again
        Field isInit = DLPay.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        isInit.set(DLPay.sharedInstance(), false);
        PayPluginsUtils.getPayTypes().clear();
        phone = new Phone();
        game = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        ChannelSdkUtil.init(game);
        phone.settle();
        System.setOut(new PrintStream(lua, true, "UTF-8"));
    }

    @After
    public void tearDown() throws Exception {
        // the SDK's toast and dialog stack outlive the test (and the test clock starts again)
        phone.waitFor(2100);
        DialogManager.Holder.instance.clearDialog();
        Field toastTime = SdkToast.class.getDeclaredField("lastClickTime");
        toastTime.setAccessible(true);
        toastTime.set(null, 0L);
        System.setOut(console);
        server.stop();
        PayApi.faceVerify = false;
        PayTask.setResultStatus("6001");
        UnifyPayPlugin.setResultCode("1000");
    }

    private void signedIn(int level, int status, boolean adult) throws Exception {
        JSONObject info = new JSONObject().put("status", status).put("adult", adult).put("id", "").put("name", "");
        JSONObject realName = new JSONObject().put("realnamelevel", level).put("realnameinfo", info.toString());
        PlatformSharedUtils.setLoginResult(app, new JSONObject().put("sdktoken", "token-1")
                .put("bindinfo", new JSONObject().put("realname", realName.toString()).toString()).toString());
    }

    private void pay() throws Exception {
        ChannelSdkUtil.doSdkPay("{\"token\":\"goods-60-yuanbao\"}");
        phone.settle();
    }

    /** The calls Lua received (the engine stand-in prints them, one a line). */
    private String lua() throws Exception {
        StringBuilder calls = new StringBuilder();
        for (String line : lua.toString("UTF-8").split("\n")) {
            if (line.startsWith("Java_call_")) calls.append(line).append('\n');
        }
        return calls.toString();
    }

    /** Lets the app run until DyPay's entrance screen has opened Douyin for its answer (the server answers on its own thread). */
    private void untilDouyinAsked() throws Exception {
        Intent before = phone.lastForResult();
        for (int i = 0; i < 40 && phone.lastForResult() == before; i++) phone.settle();
    }

    private void choose(String title) throws Exception {
        phone.click(title);
        phone.click("dl_sdk_pay_cashier_confirm_pay");
        phone.settle();
    }

    @Test
    public void unverifiedPlayerVerifiesRealNameThenPaysInTheCashier() throws Exception {
        signedIn(3, 0, false);
        pay();
        phone.type("dl_sdk_acc_auth_name", "张三");
        phone.type("dl_sdk_acc_auth_id_number", ADULT_ID);
        phone.click("dl_sdk_acc_auth_commit");
        phone.settle();
        assertTrue(lua(), lua().contains("Java_call_authReal_back_param3 true"));
        assertEquals("Security 60元宝", ((TextView) phone.find("dl_sdk_pay_cashier_product_name")).getText().toString());
        for (String title : new String[]{"微信支付", "支付宝支付", "云闪付(微信)", "更多支付方式"}) {
            phone.find(title);
        }
        RecyclerView types = (RecyclerView) phone.find("dl_sdk_pay_cashier_pay_type");
        assertEquals(3, types.getAdapter().getItemCount());
        Thread.sleep(1100); // the player reads the cashier first (the SDK drops taps within a second)
        phone.click("更多支付方式");
        phone.settle();
        assertEquals(4, types.getAdapter().getItemCount());
        choose("支付宝支付");
        assertTrue(lua(), lua().contains("Java_call_pay_fail"));
        assertFalse(lua().contains("Java_call_pay_success"));
    }

    @Test
    public void realNameLevelStatusAndAge() throws Exception {
        signedIn(3, 1, false);
        pay();
        assertTrue(lua(), lua().contains("Java_call_pay_fail"));
        phone.find("温馨提示");

        Thread.sleep(1100);
        signedIn(3, 0, false);
        pay();
        phone.type("dl_sdk_acc_auth_name", "李四");
        phone.type("dl_sdk_acc_auth_id_number", MINOR_ID);
        phone.click("dl_sdk_acc_auth_commit");
        phone.settle();
        assertTrue(lua(), lua().contains("Java_call_authReal_back_param3 false"));
        assertEquals(2, lua().split("Java_call_pay_fail", -1).length - 1);

        // level 1 asks nothing: the unverified player goes on to the cashier
        Thread.sleep(1100);
        signedIn(1, 0, false);
        pay();
        phone.find("dl_sdk_pay_cashier_confirm_pay");
    }

    @Test
    public void faceCheckWhenTheServerAsksForIt() throws Exception {
        PayApi.faceVerify = true;
        signedIn(3, 1, true);
        pay();
        phone.find("为保障账户安全，支付前请先完成人脸验证。");
        phone.click("dl_sdk_core_custom_dialog_right");
        phone.settle();
        // the SDK's web view shows the server's face page, and no cashier yet
        assertTrue(String.valueOf(phone.top()), phone.top() instanceof WebViewActivityPort);
        WebView page = (WebView) phone.find("dl_sdk_core_webview");
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.url() + "/pay/face.html?safetytoken="));
        int cashier = app.getResources().getIdentifier("dl_sdk_pay_cashier_confirm_pay", "id", app.getPackageName());
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            assertNull(window.findViewById(cashier));
        }
        Thread.sleep(1100); // the player takes a while on the face page
        // the page's link, once verified, goes to the SDK's web view
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher link = Pattern.compile("href=\"(nortator-sdk://[^\"]+)\"").matcher(html);
        assertTrue(html, link.find());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1)));
        phone.settle();
        assertFalse(String.valueOf(phone.top()), phone.top() instanceof WebViewActivityPort);
        phone.find("dl_sdk_pay_cashier_confirm_pay");
    }

    @Test
    public void closingTheCashierAsksFirst() throws Exception {
        signedIn(3, 1, true);
        pay();
        phone.click("dl_sdk_core_base_title_close");
        phone.settle();
        phone.find("是否要放弃本次支付？");
        phone.click("dl_sdk_core_custom_dialog_right");
        phone.settle();
        try {
            phone.find("dl_sdk_pay_cashier_confirm_pay");
            throw new AssertionError("the cashier is still shown");
        } catch (IllegalArgumentException gone) {
            // closed
        }
        assertFalse(lua(), lua().contains("Java_call_pay_"));
    }

    /** Cashier data that lists no pay type of this app shows no list, and its pay button sends nothing. */
    @Test
    public void cashierWithoutAPayTypeOfThisAppPaysNothing() throws Exception {
        JSONObject yyb = new JSONObject().put("type", 20).put("iconurl", "").put("title", "应用宝")
                .put("tag", "").put("tagurl", "").put("desc", "");
        PayCashierDialog cashier = new PayCashierDialog(game);
        cashier.setData(new JSONObject().put("paytypelist", new JSONArray().put(yyb))
                .put("productinfo", new JSONObject().put("name", "60元宝").put("cost", "6.00")).toString(), "goods-60-yuanbao", "");
        DialogManager.Holder.instance.openDialog(cashier);
        phone.settle();
        phone.click("dl_sdk_pay_cashier_confirm_pay");
        phone.settle();
        assertTrue(cashier.isShowing());
        assertFalse(lua(), lua().contains("Java_call_pay_"));
    }

    @Test
    public void eachPayTokenShowsItsOwnGoodsCentredAndAnUnknownOneFails() throws Exception {
        signedIn(3, 1, true);
        ChannelSdkUtil.doSdkPay("{\"token\":\"goods-0-unknown\"}");
        phone.settle();
        assertTrue(lua(), lua().contains("Java_call_pay_fail"));

        Thread.sleep(1100);
        ChannelSdkUtil.doSdkPay("{\"token\":\"goods-300-yuanbao\"}");
        phone.settle();
        assertEquals("Security 300元宝", ((TextView) phone.find("dl_sdk_pay_cashier_product_name")).getText().toString());
        TextView confirm = (TextView) phone.find("dl_sdk_pay_cashier_confirm_pay");
        assertEquals("确认支付¥30.00", confirm.getText().toString());
        View card = (View) confirm.getParent();
        View window = card.getRootView();
        int[] at = new int[2];
        card.getLocationInWindow(at);
        assertEquals(window.getWidth() - card.getWidth(), 2 * at[0], 2);
        assertEquals(window.getHeight() - card.getHeight(), 2 * at[1], 2);
    }

    @Test
    public void paidAnswerReachesTheGame() throws Exception {
        PayTask.setResultStatus("9000");
        signedIn(3, 1, true);
        pay();
        choose("支付宝支付");
        assertTrue(lua(), lua().contains("Java_call_pay_success"));
    }

    @Test
    public void weChatPayResultComesThroughWXPayEntryActivity() throws Exception {
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        entry.onResp(resp(0));
        assertTrue(entry.isFinishing());
        entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        entry.onResp(resp(-2));
        phone.settle();
        assertEquals("Java_call_pay_success \nJava_call_pay_fail \n", lua());
    }

    private static BaseResp resp(int errCode) {
        BaseResp resp = new BaseResp() {
            @Override
            public int getType() {
                return 5;
            }
        };
        resp.errCode = errCode;
        return resp;
    }

    /** Each pay type's order goes to its own channel, and each channel's codes map to paid or not. */
    @Test
    public void payTypeDispatchAndChannelResultCodes() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        signedIn(3, 1, true);

        // UnionPay through WeChat (47): 1000 cancelled, 0000 paid
        PayNetwork.getInstance().payRequest(game, 47, "goods-60-yuanbao", "");
        phone.settle();
        assertTrue(lua(), lua().contains("Java_call_pay_fail"));
        UnifyPayPlugin.setResultCode("0000");
        PayNetwork.getInstance().payRequest(game, 47, "goods-60-yuanbao", "");
        phone.settle();
        assertTrue(lua(), lua().contains("Java_call_pay_success"));
        lua.reset();

        // Douyin pay (59): no Douyin app is unpaid; with one, "0" paid, "100" (old app) not
        PayNetwork.getInstance().payRequest(game, 59, "goods-60-yuanbao", "");
        phone.settle();
        assertEquals("Java_call_pay_fail \n", lua());
        installApp("com.ss.android.ugc.aweme", "dypay");
        // DyPay's entrance screen opens the Douyin app and hands its answer back to paydy
        PayNetwork.getInstance().payRequest(game, 59, "goods-60-yuanbao", "");
        untilDouyinAsked();
        phone.answer(new Intent().putExtra("resultCode", "0"));
        phone.settle();
        phone.waitFor(1100); // DyPay blocks a second launch of the same merchant's order within a second
        PayNetwork.getInstance().payRequest(game, 59, "goods-60-yuanbao", "");
        untilDouyinAsked();
        phone.answer(new Intent().putExtra("resultCode", "100"));
        phone.settle();
        assertEquals("Java_call_pay_fail \nJava_call_pay_success \nJava_call_pay_fail \n", lua());

        // restore has nothing to redeliver for WeChat; destroy lets go of the UnionPay plugin
        DLPay.sharedInstance().restore();
        ChannelSdkUtil.destroy();
        lua.reset();
        PayNetwork.getInstance().payRequest(game, 47, "goods-60-yuanbao", "");
        phone.settle();
        assertEquals("", lua());
    }

    /** Douyin pay with Douyin Lite alone: DyPay's entrance opens the H5 cashier, and leaving it is unpaid. */
    @Test
    public void douyinPayWithoutTheAppOpensTheH5Cashier() throws Exception {
        installApp("com.ss.android.ugc.aweme.lite", "ttcjpay");
        signedIn(3, 1, true);

        PayNetwork.getInstance().payRequest(game, 59, "goods-60-yuanbao", "");
        for (int i = 0; i < 40 && !(phone.top() instanceof DyPayH5Activity); i++) phone.settle();
        Activity h5 = phone.top();
        assertTrue(String.valueOf(h5), h5 instanceof DyPayH5Activity);
        DyJsWebView page = h5.findViewById(R.id.dy_pay_webview);
        assertTrue(shadowOf(page.getWebView()).getLastLoadedUrl().contains("out_pay_info_param="));
        assertEquals("", lua());
        // the page's openUrl command opens the link outside the app
        JsBridge bridge = (JsBridge) shadowOf(page.getWebView()).getJavascriptInterface("DyPayJsBridge");
        bridge.callNative("{\"method\":\"openUrl\",\"params\":{\"url\":\"https://www.douyin.com/\"},\"callback_id\":\"1\"}");
        phone.settle();
        assertEquals("https://www.douyin.com/", phone.outside.get(phone.outside.size() - 1).getDataString());

        phone.back(); // asks first whether to leave
        phone.click("dy_pay_op_confirm");
        // the phone hands the closed cashier's empty answer to the entrance screen
        phone.settle();
        assertEquals("Java_call_pay_fail \n", lua());
    }

    /** The H5 cashier opened in landscape lays out into the display cutout. */
    @Test
    public void h5CashierOpenedInLandscapeUsesTheCutout() {
        RuntimeEnvironment.setQualifiers("+land");
        Intent page = new Intent(app, DyPayH5Activity.class).putExtra("url", "https://cashier.example/");
        Activity h5 = Robolectric.buildActivity(DyPayH5Activity.class, page).setup().get();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                h5.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }

    /** Douyin closed without an answer: the entrance screen goes on in the H5 cashier, and leaving it is unpaid. */
    @Test
    public void douyinClosedWithoutAnAnswerContinuesInTheH5Cashier() throws Exception {
        installApp("com.ss.android.ugc.aweme", "dypay");
        signedIn(3, 1, true);
        PayNetwork.getInstance().payRequest(game, 59, "goods-60-yuanbao", "");
        untilDouyinAsked();
        assertTrue(String.valueOf(phone.top()), phone.top() instanceof DyPayEntranceActivity);
        assertEquals("com.ss.android.ugc.aweme", phone.lastForResult().getPackage());
        phone.find("抖音支付"); // the entrance's loading dialog while Douyin is open
        DyPayEntranceActivity entrance = (DyPayEntranceActivity) phone.top();
        shadowOf(entrance).receiveResult(phone.lastForResult(), Activity.RESULT_CANCELED, null);
        phone.settle();
        assertFalse(entrance.isPayDialogShowing()); // the answer ends the loading
        Activity h5 = phone.top();
        assertTrue(String.valueOf(h5), h5 instanceof DyPayH5Activity);
        assertEquals("try_continue_pay", h5.getIntent().getStringExtra("scene"));
        assertEquals("", lua());

        phone.back();
        phone.click("dy_pay_op_confirm");
        phone.settle();
        assertEquals("Java_call_pay_fail \n", lua());
    }

    /** An app that answers VIEW intents of the scheme (a Douyin app on the phone). */
    private void installApp(String packageName, String scheme) {
        ComponentName cashier = new ComponentName(packageName, packageName + ".CashierActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cashier);
        IntentFilter filter = new IntentFilter("android.intent.action.VIEW");
        filter.addDataScheme(scheme);
        filter.addCategory("android.intent.category.DEFAULT");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cashier, filter);
    }
}
