package com.nortator.games.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Base64;

import com.nortator.games.sdk.core.config.AppConfigParams;
import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** HttpRequest: which server it talks to, and the wire format of encoded requests and answers. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private Application app;
    private HttpServer server;
    private final StringBuilder seen = new StringBuilder();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ConfigImpl.getInstance().init(app, new AppConfigParams(app), false);
        HttpRequest.getInstance().init(app);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            synchronized (seen) {
                seen.append(exchange.getRequestMethod()).append(' ').append(exchange.getRequestURI().getRawPath())
                        .append(' ').append(exchange.getRequestURI().getRawQuery()).append(' ').append(body)
                        .append(' ').append(exchange.getRequestHeaders().getFirst("SDK-KEY-ID"));
            }
            byte[] answer = HttpUtils.Rot47Manager("{\"code\":0,\"nick\":\"red general\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void savedServerUrlWinsOverTheBuiltInHost() {
        assertEquals("https://sdk.example/__enc", HttpRequest.getInstance().getBaseUrl());
        assertFalse(HttpRequest.getInstance().isDebugByUrl(app));

        PlatformSharedUtils.setServerUrl(app, "http://127.0.0.1:8123");
        assertEquals("http://127.0.0.1:8123/__enc", HttpRequest.getInstance().getBaseUrl());
        assertEquals("http://127.0.0.1:8123", HttpRequest.getInstance().getBaseUrlNoENC(app));
        assertTrue(HttpRequest.getInstance().isDebugByUrl(app));
    }

    @Test
    public void encodedPostIsRot47AndEncodedGetIsBase64() throws Exception {
        PlatformSharedUtils.setServerUrl(app, "http://127.0.0.1:" + server.getAddress().getPort());
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("gameid", "1001");
        params.put("nick", "red general");
        HttpOption option = new HttpOption.Builder().setUrl(HttpRequest.getInstance().getBaseUrl() + "/sdk/test").build();

        assertEquals("{\"code\":0,\"nick\":\"red general\"}", call(false, option, params));
        assertEquals("POST /__enc/sdk/test null " + HttpUtils.Rot47Manager("gameid=1001&nick=red+general")
                + " key-id-sdk-aes-ctr-v2", takeSeen());

        call(true, option, params);
        String k = Base64.encodeToString("gameid=1001&nick=red+general".getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        assertEquals("GET /__enc/sdk/test k=" + k + "  key-id-sdk-aes-ctr-v2", takeSeen());
    }

    private String takeSeen() {
        synchronized (seen) {
            String s = seen.toString();
            seen.setLength(0);
            return s;
        }
    }

    /** Runs one encoded request and returns what onSuccess received. */
    private String call(boolean get, HttpOption option, Map<String, Object> params) throws Exception {
        final String[] result = new String[1];
        HttpRequest.getInstance().requestNoIntercept(get, true, option, params, new HttpRequestCallback() {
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
            }
        });
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }
}
