/*
 * Drives the SDK's in-game web page under Robolectric. Each test opens the page over a
 * GameActivity through DLPage's shared instance and finds its DWebView. It then acts as the page
 * script by invoking the WebView's "_dsbridge" JavaScript interface through reflection. A proxy
 * DLPageCallback records every call the page makes of the game as a string. Answers sent back to
 * the page are read from the last JavaScript the WebView evaluated. The main looper is idled after
 * each step so that posted UI work runs, and tearDown closes the page so the next test starts with
 * none open.
 */
package com.nortator.games.sdk.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.nortator.chinachess.R;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.base.GameActivity;
import com.nortator.games.sdk.core.plugins.data.DLDataPlugin;
import com.nortator.games.sdk.page.bean.DLCallbackInfo;
import com.nortator.games.sdk.page.cache.WebViewCacheInterceptorInst;
import com.nortator.games.sdk.page.callback.DLPageCallback;
import com.nortator.games.sdk.page.dsbridge.DCustomWebView;
import com.nortator.games.sdk.page.dsbridge.DWebView;
import com.nortator.games.sdk.page.network.LogNetwork;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import sdkserver.PageApi;
import sdkserver.SdkServer;
import sdkserver.TestServer;

/**
 * The in-game web page as the game opens it (DLPage.openPage) and as its page script talks to it
 * (the bridge's "_dsbridge" object).
 */
@RunWith(RobolectricTestRunner.class)
public class PageTest {
    /**
     * Robolectric's WebView only records loaded addresses, so tests compare this value with
     * getLastLoadedUrl and the failing URL of a load error.
     */
    private static final String URL = "https://page.example/index.html";
    private GameActivity activity;
    /** The calls the page made of the game, "method [args]". */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Records every DLPageCallback method the page triggers as name plus Arrays.toString of its
     * arguments, for example "copyText [abc, false]", and returns null for each.
     */
    private final DLPageCallback callback = (DLPageCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{DLPageCallback.class}, (proxy, method, args) -> {
                // A method without parameters arrives with args null and is recorded with "[]", so
                // it matches expected strings such as "closePage []".
                calls.add(method.getName() + " " + (args == null ? "[]" : Arrays.toString(args)));
                return null;
            });

    @Before
    public void setUp() {
        // Runs before each test, so the core singleton holds the Robolectric application before
        // the activity is built and set up.
        DLCore.sharedInstance().onAppCreate(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // DLPage is a process-wide singleton, so an open page would otherwise carry into the next
        // test; the idle runs the close work that was posted to the main looper.
        DLPage.sharedInstance().closePage();
        idle();
    }

    private static void idle() {
        // Robolectric's main looper runs posted runnables only when idled, so every helper and
        // test calls this after a step that posts UI work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DWebView open(boolean landscape, boolean fullScreen) {
        // The fourth argument is false in every test here.
        DLPage.sharedInstance().openPage(activity, URL, landscape, false, fullScreen, callback);
        idle();
        // The parent layout holds other children besides the WebView, so the loop takes the first
        // child that is a DWebView and fails if none is found.
        ViewGroup parent = page().findViewById(R.id.dl_sdk_page_plugin_parent_layout);
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof DWebView) return (DWebView) parent.getChildAt(i);
        }
        throw new AssertionError("no page WebView");
    }

    /** The page last added over the game. */
    private View page() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // This relies on the page being the last view added to the content frame; after a second
        // open it is the newer page.
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** The page script's dsBridge.call(method, data, callback named cb); returns the sync answer. */
    private static String call(DWebView webView, String method, String data, String cb) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("_dsbridge");
        // setAccessible lets the invoke succeed even when the bridge object's class is not public.
        Method m = bridge.getClass().getMethod("call", String.class, String.class);
        m.setAccessible(true);
        // Wraps the data as the bridge expects, e.g. data "{}" with cb "dscb1" becomes
        // {"data":{},"_dscbstub":"dscb1"}; data is spliced in raw, so it must be valid JSON text.
        return (String) m.invoke(bridge, method, "{\"data\":" + data + ",\"_dscbstub\":\"" + cb + "\"}");
    }

    /** The data that the page's callback cb received, as JSON. */
    private static JSONObject answer(DWebView webView, String cb) throws Exception {
        // Polls because the answer may only appear after posted work has run; 200 rounds with a 10
        // ms sleep bound the wait at roughly two seconds before failing.
        for (int i = 0; i < 200; i++) {
            idle();
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            // Only the most recent evaluated script is checked, so each test reads one callback's
            // answer before it triggers the next.
            if (js != null && js.startsWith("try{" + cb + "(")) {
                // The text between the "try{cb(" prefix and ".data);" is an object whose "data"
                // field holds the answer as a JSON string, so it is parsed twice.
                String wrapped = js.substring(("try{" + cb + "(").length(), js.indexOf(".data);"));
                return new JSONObject(new JSONObject(wrapped).getString("data"));
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer to " + cb);
    }

    @Test
    public void opensPortraitLandscapeAndFullScreenOverTheGame() {
        DWebView portrait = open(false, false);
        // A portrait page that is not full screen gets a plain DWebView, while the landscape
        // full-screen page opened next gets a DCustomWebView.
        assertFalse(portrait instanceof DCustomWebView);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(URL, shadowOf(portrait).getLastLoadedUrl());
        assertTrue(portrait.getSettings().getUserAgentString().endsWith("/NortatorPageCache"));

        // The second open happens without a close, and the first WebView must be destroyed when it
        // is replaced.
        DWebView landscape = open(true, true);
        assertTrue(landscape instanceof DCustomWebView);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(shadowOf(portrait).wasDestroyCalled());
    }

    @Test
    public void leavingAFullScreenVideoReturnsToTheLandscapePage() {
        DWebView webView = open(true, false);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // A bare View and an empty callback are enough to enter and then leave custom-view mode;
        // the page must still request sensor landscape afterwards.
        chrome.onShowCustomView(new View(activity), () -> { });
        chrome.onHideCustomView();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void closeRemovesThePageAndRestoresTheGameOrientation() throws Exception {
        Thread.sleep(1100); // a page closed less than a second ago keeps the orientation it saved
        // The game's own orientation is set before opening, so that open(false, false) switching
        // to sensor portrait leaves something for closePage to restore.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        DWebView webView = open(false, false);
        View page = page();
        DLPage.sharedInstance().closePage();
        idle();
        // Closing leaves the page view GONE rather than checking that it was detached.
        assertEquals(View.GONE, page.getVisibility());
        assertTrue(shadowOf(webView).wasDestroyCalled());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void closeButtonHidesAndShows() throws Exception {
        DWebView webView = open(false, false);
        View close = page().findViewById(R.id.dl_sdk_page_plugin_close_btn);
        // The game hides the button directly, and then the page script shows it again through the
        // bridge, which answers with code 0.
        DLPage.sharedInstance().hideCloseButton();
        idle();
        assertEquals(View.GONE, close.getVisibility());
        call(webView, "showCloseButton", "{}", "dscb1");
        assertEquals(0, answer(webView, "dscb1").getInt("code"));
        assertEquals(View.VISIBLE, close.getVisibility());
        // the close button asks the game to close the page
        call(webView, "hideCloseButton", "{}", "dscb2");
        answer(webView, "dscb2");
        // The last recorded callback must be closePage, which shows the click goes through
        // DLPageCallback rather than closing the page itself.
        close.performClick();
        assertEquals("closePage []", calls.get(calls.size() - 1));
    }

    @Test
    public void bridgeHandsEachMethodToTheGame() throws Exception {
        DWebView webView = open(false, false);
        // Each row holds the bridge method, its data JSON, and the one callback call expected;
        // some bridge names map to other callback names (doLogin to login), and asynchronous
        // methods get the call id "cb" as their last argument.
        String[][] cases = {
                {"canOpenApp", "{\"appname\":\"com.other.app\"}", "canOpenApp [com.other.app]"},
                {"closePage", "{}", "closePage []"},
                {"getCopyText", "{\"slient\":true}", "getCopyText [true]"},
                {"copyText", "{\"text\":\"abc\",\"slient\":false}", "copyText [abc, false]"},
                {"getSharingPlatform", "{}", "getSharingPlatform []"},
                {"openApp", "{\"appname\":\"com.other.app\",\"scheme\":\"other://\"}", "openApp [com.other.app, other://]"},
                {"shareImage", "{\"platform\":1,\"imageType\":1,\"image\":\"https://i.example/a.png\"}", "shareImage [1, 1, https://i.example/a.png, cb]"},
                {"shareLink", "{\"platform\":0,\"link\":\"https://l.example\",\"title\":\"t\",\"content\":\"c\",\"thumb\":\"th\"}", "shareLink [0, https://l.example, t, c, th, cb]"},
                {"getIsMusicOn", "{}", "getIsMusicOn []"},
                {"getIsEffectMusicOn", "{}", "getIsEffectMusicOn []"},
                {"doInit", "{\"gameid\":\"g1\"}", "doInit [g1, cb]"},
                {"doReportEvent", "{\"appname\":\"a\",\"channel\":\"c\",\"version\":\"v\",\"eventname\":\"e\",\"type\":2}", "reportEvent [a, c, v, e, 2, cb]"},
                {"doLogin", "{}", "login [cb]"},
                {"doBuyCoin", "{\"payment\":3,\"goodsid\":\"g\",\"producttype\":1}", "buyCoin [3, g, 1, cb]"},
                {"doBuyGoods", "{\"type\":\"t\",\"goodsid\":\"g\",\"extra\":\"x\"}", "buyGoods [t, g, x, cb]"},
                {"getMainGameInfo", "{}", "getMainGameInfo [cb]"},
                {"getDeviceInfo", "{}", "getDeviceInfo [cb]"},
                {"getCoinInfo", "{}", "getCoinInfo [cb]"},
                {"getGoodsInfo", "{\"types\":[\"coin\",\"prop\"]}", "getGoodsInfo [[coin, prop], cb]"},
                {"getPayInfo", "{}", "getPayInfo [cb]"},
                {"gameEventInfo", "{}", "gameEventInfo [cb]"},
        };
        for (String[] c : cases) {
            calls.clear();
            // Each bridge call must answer synchronously with code 0 and record exactly one
            // callback call; the row's method name is used as the failure message.
            assertEquals(0, new JSONObject(call(webView, c[0], c[1], "cb")).getInt("code"));
            idle();
            assertEquals(c[0], Collections.singletonList(c[2]), calls);
        }
        // answered by the page module itself, or refused
        calls.clear();
        // getSDKVersion is answered by the module through the page callback without reaching the
        // game.
        call(webView, "getSDKVersion", "{}", "dscb7");
        JSONObject version = answer(webView, "dscb7");
        assertEquals(0, version.getInt("code"));
        assertTrue(version.has("data"));
        // Opening this app's own package, a shareImage without a platform, and an unknown method
        // must all leave the callback untouched.
        call(webView, "openApp", "{\"appname\":\"" + activity.getPackageName() + "\"}", "cb");
        call(webView, "shareImage", "{\"image\":\"x\"}", "cb"); // no platform: bad arguments
        call(webView, "noSuchMethod", "{}", "cb");
        idle();
        assertTrue(calls.toString(), calls.isEmpty());
    }

    @Test
    public void gameAnswersReachThePageByCallId() throws Exception {
        DWebView webView = open(false, false);
        call(webView, "canOpenApp", "{\"appname\":\"com.other.app\"}", "dscb3");
        call(webView, "getSharingPlatform", "{}", "dscb4");
        // canOpenAppComplete takes no call id, yet it must answer dscb3 even though dscb4 was
        // issued later, so the module keeps the pending id for each method.
        DLPage.sharedInstance().canOpenAppComplete(true);
        assertEquals(0, answer(webView, "dscb3").getInt("code"));
        DLPage.sharedInstance().getSharingPlatformComplete(true, Arrays.asList("0", "1"));
        assertEquals("[\"0\",\"1\"]", answer(webView, "dscb4").getJSONArray("data").toString());

        // loginComplete carries its call id explicitly; false comes back to the page as code 1
        // with the message under "err".
        DLPage.sharedInstance().loginComplete(false, "未登录", "", "dscb5");
        JSONObject login = answer(webView, "dscb5");
        assertEquals(1, login.getInt("code"));
        assertEquals("未登录", login.getString("err"));

        DLCallbackInfo goods = new DLCallbackInfo();
        goods.setGoodsId("g9");
        goods.setGoodsName("棋子");
        goods.setPriceFen(600);
        DLPage.sharedInstance().getGoodsInfoComplete(true, Collections.singletonList(goods), "dscb6");
        JSONObject item = answer(webView, "dscb6").getJSONArray("list").getJSONObject(0);
        assertEquals("g9", item.getString("goodsid"));
        assertEquals(600, item.getInt("pricefen"));
        // An extra that was never set on DLCallbackInfo reaches the page as an empty string rather
        // than being left out.
        assertEquals("", item.getString("extra"));
    }

    @Test
    public void clipboardTextReachesThePageButNotTheLogs() throws Exception {
        DLDataPlugin.dataInit(activity);
        DWebView webView = open(false, false);
        call(webView, "getCopyText", "{\"slient\":true}", "dscb8");
        DLPage.sharedInstance().getCopyTextComplete(true, "6222 0210 0155 8888");
        assertEquals("6222 0210 0155 8888", answer(webView, "dscb8").getString("data"));
        // Every log line Robolectric captured during the test is checked for the clipboard text,
        // with the line itself as the failure message.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("6222 0210 0155 8888"));
        }
    }

    @Test
    public void nortatorLinksGoToTheGameAndOtherSchemesAreBlocked() {
        DWebView webView = open(false, false);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A nortator link is taken over and forwarded to onInterceptURL; an https link is left to
        // the WebView; any other scheme such as tel: is taken over but not forwarded.
        assertTrue(client.shouldOverrideUrlLoading(webView, "nortator://game/room?id=3"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://page.example/next.html"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"));
        // Forwarding to the callback is posted, so the looper must run before the single recorded
        // call is checked.
        idle();
        assertEquals(Collections.singletonList("onInterceptURL [nortator://game/room?id=3]"), calls);
    }

    @Test
    public void loadErrorShowsRetryAndIsReportedToTheServer() throws Exception {
        SdkServer server = TestServer.start();
        String releaseUrl = LogNetwork.RELEASE_URL;
        try {
            // The static error-report address is pointed at the test server and restored in
            // finally, so later tests still use the original value.
            LogNetwork.RELEASE_URL = server.url() + "/__enc/event/error";
            DWebView webView = open(false, false);
            shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", URL);
            // The report is sent off the test thread, so the test waits until the server has
            // recorded one and then reads the newest.
            TestServer.idleUntil(() -> !PageApi.ERRORS.isEmpty());
            JSONObject log = PageApi.ERRORS.get(PageApi.ERRORS.size() - 1);
            assertEquals(URL, log.getJSONObject("extra").getString("url"));
            assertEquals(-2, log.getJSONObject("extra").getInt("error_code"));
            assertEquals("Android", log.getJSONObject("appinfo").getString("platform"));
            assertEquals(View.VISIBLE, page().findViewById(R.id.dl_sdk_page_plugin_loading_failed).getVisibility());
            assertEquals(View.GONE, webView.getVisibility());
            // Clicking the failure view retries, which must show the WebView again and hide the
            // failure view.
            page().findViewById(R.id.dl_sdk_page_plugin_loading_failed).performClick(); // retry
            assertEquals(View.VISIBLE, webView.getVisibility());
            assertEquals(View.GONE, page().findViewById(R.id.dl_sdk_page_plugin_loading_failed).getVisibility());
        } finally {
            LogNetwork.RELEASE_URL = releaseUrl;
            server.stop();
        }
    }

    /** The system WebView's part of the file chooser, which Robolectric doesn't have. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ShadowFileChooserParams {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            // Returns a one-element array holding the intent's data Uri only for RESULT_OK with a
            // non-null intent and Uri; every other case gives null, as the page callback would
            // receive it.
            return resultCode == Activity.RESULT_OK && data != null && data.getData() != null ? new Uri[]{data.getData()} : null;
        }
    }

    @Test
    @Config(shadows = ShadowFileChooserParams.class)
    public void fileChooserGetsTheChosenFile() {
        DWebView webView = open(false, false);
        // A one-element array lets the lambda store the value the page callback receives.
        final Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> pageCallback = value -> chosen[0] = value;
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        // Returning true means the chrome client kept the callback, and it must have started an
        // activity for result with request code 30001.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, pageCallback, params));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(30001, started.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The result is fed back through DLPage with the same request code, and the parseResult
        // shadow above turns it into the Uri array given to the page callback.
        DLPage.sharedInstance().onActivityResult(30001, Activity.RESULT_OK, new Intent().setData(picked));
        assertNotNull(chosen[0]);
        assertEquals(picked, chosen[0][0]);
    }

    @Test
    public void staticResourcesAreCachedOnDisk() throws Exception {
        final AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free port, and hits counts each request that reaches the
        // server.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            hits.incrementAndGet();
            byte[] body = "var ok = 1;".getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/javascript; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        try {
            open(false, false); // sets up the cache
            String base = "http://127.0.0.1:" + http.getAddress().getPort();
            // nanoTime makes the script's URL unique, so a disk cache left by an earlier run
            // cannot already hold it.
            String script = base + "/js/app" + System.nanoTime() + ".js";
            for (int i = 0; i < 2; i++) {
                WebResourceResponse response = WebViewCacheInterceptorInst.getInstance().interceptRequest(script);
                // The MIME type is returned without the server's charset parameter.
                assertEquals("application/javascript", response.getMimeType());
                assertEquals("var ok = 1;", new String(response.getData().readAllBytes(), "UTF-8"));
            }
            // Two intercepts but one server hit shows the second response came from the disk
            // cache.
            assertEquals(1, hits.get());
            // A path without a script extension, such as /page, gets no response from the
            // interceptor, so the WebView loads it itself.
            assertNull(WebViewCacheInterceptorInst.getInstance().interceptRequest(base + "/page"));
        } finally {
            http.stop(0);
        }
    }
}
