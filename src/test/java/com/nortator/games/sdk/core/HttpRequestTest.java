/*
 * Tests HttpRequest against a local JDK HttpServer started for each test on a free port and
 * stopped after it. The server records each request's method, raw path, raw query, body and
 * SDK-KEY-ID header into seen. It answers with the current answer string passed through
 * HttpUtils.Rot47Manager. Tests point the SDK at a server with PlatformSharedUtils.setServerUrl,
 * run one request through call and compare what the callback got with what the server saw. One
 * test uses a raw socket instead, so the header lines of the answer can be written exactly.
 */
package com.nortator.games.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import com.nortator.games.sdk.core.base.GameActivity;
import com.nortator.games.sdk.core.config.AppConfigParams;
import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.ui.fragment.LoginFreezeFragment;
import com.nortator.games.sdk.core.ui.fragment.ServiceErrorFragment;
import com.nortator.games.sdk.core.ui.fragment.TipFragment;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** HttpRequest: which server it talks to, the wire format of encoded requests and answers, and the server-code dialogs. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private Application app;
    private HttpServer server;
    /**
     * Shared between the server's handler thread and the test thread, so every access locks on it.
     */
    private final StringBuilder seen = new StringBuilder();
    /**
     * volatile because the test thread sets it and the server thread reads it.
     */
    private volatile String answer = "{\"code\":0,\"nick\":\"red general\"}";

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ConfigImpl.getInstance().init(app, new AppConfigParams(app), false);
        HttpRequest.getInstance().init(app);
        // Port 0 picks a free port; a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                // The body is read in full before answering.
                in.transferTo(body);
            }
            synchronized (seen) {
                // Records "METHOD path query body key" separated by spaces; an absent query is
                // appended as null.
                seen.append(exchange.getRequestMethod()).append(' ').append(exchange.getRequestURI().getRawPath())
                        .append(' ').append(exchange.getRequestURI().getRawQuery()).append(' ').append(body)
                        .append(' ').append(exchange.getRequestHeaders().getFirst("SDK-KEY-ID"));
            }
            // The answer goes out Rot47-encoded and its byte length is sent as Content-Length.
            byte[] bytes = HttpUtils.Rot47Manager(answer).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void encodedPostIsRot47AndEncodedGetIsBase64() throws Exception {
        PlatformSharedUtils.setServerUrl(app, "http://127.0.0.1:" + server.getAddress().getPort());
        // A LinkedHashMap keeps gameid before nick, so the encoded form is fixed:
        // gameid=1001&nick=red+general.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("gameid", "1001");
        params.put("nick", "red general");
        HttpOption option = new HttpOption.Builder().setUrl(HttpRequest.getInstance().getBaseUrl() + "/sdk/test").build();

        assertEquals("{\"code\":0,\"nick\":\"red general\"}", call(false, false, option, params));
        // The encoded POST goes to /__enc/sdk/test with no query, the Rot47 form as body and the
        // AES-CTR key id header.
        assertEquals("POST /__enc/sdk/test null " + HttpUtils.Rot47Manager("gameid=1001&nick=red+general")
                + " key-id-sdk-aes-ctr-v2", takeSeen());

        call(true, false, option, params);
        // The encoded GET puts the same form into the query parameter k as URL-safe Base64 without
        // padding or wraps.
        String k = Base64.encodeToString("gameid=1001&nick=red+general".getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        // The body of the GET is empty, which leaves two spaces between query and key id.
        assertEquals("GET /__enc/sdk/test k=" + k + "  key-id-sdk-aes-ctr-v2", takeSeen());
    }

    @Test
    public void fieldsListedAfterRepeatedHeadersAreDecrypted() throws Exception {
        // The nick value is AES-encoded and the whole body Rot47-encoded, so the client must undo
        // both.
        String body = HttpUtils.Rot47Manager("{\"code\":0,\"nick\":\"" + AESUtils.encode("red general") + "\"}");
        try (ServerSocket raw = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                try (Socket socket = raw.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    int length = 0;
                    // Reads header lines up to the blank line, keeping Content-Length; 15 is the
                    // length of "content-length:".
                    for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
                        if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
                    }
                    // Drains the request body before the answer is written.
                    for (int i = 0; i < length; i++) in.read();
                    // a header name given three times, then the list of encrypted fields
                    socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nSet-Cookie: a=1\r\nSet-Cookie: b=2\r\nSet-Cookie: c=3\r\n"
                            + "Content-Length: " + body.length() + "\r\nDECRYPT-FIELD-LIST: nick\r\n\r\n" + body).getBytes(StandardCharsets.UTF_8));
                } catch (Exception ignored) {
                }
            }).start();
            PlatformSharedUtils.setServerUrl(app, "http://127.0.0.1:" + raw.getLocalPort());
            HttpOption option = new HttpOption.Builder().setUrl(HttpRequest.getInstance().getBaseUrl() + "/sdk/test").build();
            // The nick named in DECRYPT-FIELD-LIST comes back decrypted even after the repeated
            // Set-Cookie headers.
            assertEquals("{\"code\":0,\"nick\":\"red general\"}", call(false, false, option, Map.of("gameid", "1001")));
        }
    }

    /**
     * Returns and clears under the lock so each assert sees only its own request.
     */
    private String takeSeen() {
        synchronized (seen) {
            String s = seen.toString();
            seen.setLength(0);
            return s;
        }
    }

    @Test
    public void serverErrorCodesOpenTheirDialogsOverTheGame() throws Exception {
        // request with intercept handles some server codes itself and needs a game activity to
        // show their dialogs over.
        PlatformSharedUtils.setServerUrl(app, "http://127.0.0.1:" + server.getAddress().getPort());
        PlatformSdk.setGameActivity(Robolectric.buildActivity(GameActivity.class).setup().get());
        HttpOption option = new HttpOption.Builder().setUrl(HttpRequest.getInstance().getBaseUrl() + "/sdk/test").build();
        Map<String, Object> params = Map.of("gameid", "1001");

        answer = "{\"code\":-126,\"message\":\"服务器维护中\",\"time\":3}";
        // For -126 the callback gets only onFinish, and a service error dialog shows the server's
        // message.
        assertEquals("finish", call(false, true, option, params));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ServiceErrorFragment);
        assertEquals("服务器维护中", ((TextView) ShadowDialog.getLatestDialog().findViewById(ResourcesUtil.getId("dl_sdk_acc_content_text"))).getText().toString());

        answer = "{\"code\":-130,\"message\":\"账号已冻结\",\"extrainfo\":\"{\\\"userid\\\":\\\"10086\\\"}\"}";
        // -130 with extrainfo opens the freeze dialog instead.
        assertEquals("finish", call(false, true, option, params));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginFreezeFragment);

        answer = "{\"code\":130104,\"message\":\"账号已在其他设备登录\"}";
        // 130104 opens a tip dialog.
        assertEquals("finish", call(false, true, option, params));
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipFragment);

        // -124 is left to the caller
        answer = "{\"code\":-124,\"message\":\"登录已过期\"}";
        // The answer reaches onSuccess unchanged.
        assertEquals(answer, call(false, true, option, params));
    }

    /** Runs one encoded request and returns what onSuccess received ("finish" when only onFinish came). */
    private String call(boolean get, boolean intercept, HttpOption option, Map<String, Object> params) throws Exception {
        final String[] result = new String[1];
        HttpRequestCallback callback = new HttpRequestCallback() {
            @Override
            public void onSuccess(String json) {
                result[0] = json;
            }

            @Override
            public void onFailed(int code, String message) {
                result[0] = "failed " + code;
            }

            @Override
            public void onFinish() {
                // Set only when neither onSuccess nor onFailed came first, so "finish" marks a
                // code the SDK handled itself.
                if (result[0] == null) result[0] = "finish";
            }
        };
        if (intercept) {
            HttpRequest.getInstance().request(get, true, option, params, callback);
        } else {
            HttpRequest.getInstance().requestNoIntercept(get, true, option, params, callback);
        }
        // Polls up to 500 times 10 ms, five seconds, idling the main looper so callbacks posted
        // there run; the result stays null if nothing came.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }
}
