// Stands in for the in-house SDK server (login, real name, pay orders, privacy version, update
// check, ...), which can't be had: a small HTTP server of the JDK's own sockets on 127.0.0.1 and a
// free port. It speaks the SDK's wire format (core/network/HttpRequest and HttpUtils): base path
// /__enc, ROT47 POST bodies and Base64 GET "?k=" when the request carries SDK-KEY-ID, ROT47
// responses, and the response fields named in the DECRYPT-FIELD-LIST header encrypted with the
// SDK's AES helper. Each endpoint answers from what the request carries. (com.sun.net.httpserver is
// not used: it rewrites header names to "Decrypt-field-list", and the SDK matches the name exactly.)
package sdkserver;

import android.content.Context;

import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SdkServer {

    /** One endpoint: answers a request with a JSON object (sent in the wire format), an HTML page (a String) or a PNG image (bytes). */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** Every area's endpoints; an area adds its register call here. */
    private static void registerAll(SdkServer server) {
        LauncherApi.register(server);
        DataApi.register(server);
        AccountApi.register(server);
        PageApi.register(server);
        PayApi.register(server);
        CoreApi.register(server);
    }

    // Settings of the stand-in (a run sets them with -Dsdkserver.<name>=..., a test on the instance).
    /** The privacy version that /sdkop/support/ysxy reports, and its notify_level (1 silent, 2 weak, 3 strong). */
    public volatile int privacyVersion = Integer.getInteger("sdkserver.privacy_version", 1);
    public volatile int privacyNotifyLevel = Integer.getInteger("sdkserver.privacy_notify_level", 3);
    /** The latest app version that /sdkop/checkappupdate offers. */
    public volatile int latestVersionCode = Integer.getInteger("sdkserver.latest_version_code", 1);
    public volatile String latestVersionName = System.getProperty("sdkserver.latest_version_name", "1.0");
    /** Whether /sdkop/pz/loading offers a loading image, and in which orientation (as the game activity's). */
    public volatile boolean loadingImage = Boolean.parseBoolean(System.getProperty("sdkserver.loading_image", "true"));
    public volatile boolean loadingPortrait = Boolean.getBoolean("sdkserver.loading_portrait");
    /** Signed-in sessions, sdktoken -> user id: the account endpoints fill it, the others look tokens up in it. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final ServerSocket socket;

    private SdkServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    /** Starts a server with every area's endpoints on a free port of 127.0.0.1. */
    public static SdkServer start() throws IOException {
        final SdkServer server = new SdkServer();
        registerAll(server);
        Thread accept = new Thread("sdkserver") {
            @Override
            public void run() {
                while (!server.socket.isClosed()) {
                    try {
                        final Socket client = server.socket.accept();
                        Thread worker = new Thread("sdkserver-request") {
                            @Override
                            public void run() {
                                server.serve(client);
                            }
                        };
                        worker.setDaemon(true);
                        worker.start();
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        };
        accept.setDaemon(true);
        accept.start();
        // The activation log (core ActiveLogNetwork) has an absolute http URL of its own: the JVM's
        // HTTP proxy setting, which HttpURLConnection honours, brings it here. 127.* and localhost
        // stay direct (the default http.nonProxyHosts).
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.out.println("sdkserver: listening on " + server.url());
        return server;
    }

    /** Starts a server and points the app at it through the SDK's own setting, the saved server URL. */
    public static SdkServer startFor(Context context) throws IOException {
        SdkServer server = start();
        PlatformSharedUtils.setServerUrl(context, server.url());
        return server;
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** The value for the SDK's saved server URL; requests then go to url() + "/__enc" + path. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** Adds or replaces the endpoint at a path (without the /__enc base). */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    /** One request as the endpoint sees it: its parameters decoded from the wire format. */
    public static final class Request {
        public final String method;
        public final String path;
        public final boolean encoded;
        public final Map<String, String> params;
        private final Map<String, String> headers;
        private final List<String> encryptedFields = new ArrayList<>();
        private final SdkServer server;

        Request(SdkServer server, String method, String path, boolean encoded, Map<String, String> params, Map<String, String> headers) {
            this.server = server;
            this.method = method;
            this.path = path;
            this.encoded = encoded;
            this.params = params;
            this.headers = headers;
        }

        /** The parameter, or "" when the request lacks it. */
        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        /** The request header (any case of its name), or "". */
        public String header(String name) {
            String value = headers.get(name.toLowerCase(Locale.ROOT));
            return value == null ? "" : value;
        }

        /** Sends these answer fields AES-encrypted and names them in DECRYPT-FIELD-LIST. */
        public void encrypt(String... fields) {
            for (String field : fields) {
                encryptedFields.add(field);
            }
        }

        public SdkServer server() {
            return server;
        }
    }

    private void serve(Socket client) {
        try {
            InputStream in = new BufferedInputStream(client.getInputStream());
            String[] requestLine = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                }
            }
            byte[] body = new byte[headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0];
            for (int read = 0; read < body.length; ) {
                int n = in.read(body, read, body.length - read);
                if (n < 0) break;
                read += n;
            }
            String target = requestLine[1];
            if (target.startsWith("http://")) {
                // a proxied request names the whole URL
                target = target.indexOf('/', 7) < 0 ? "/" : target.substring(target.indexOf('/', 7));
            }
            int question = target.indexOf('?');
            String path = question < 0 ? target : target.substring(0, question);
            String query = question < 0 ? "" : target.substring(question + 1);
            if (path.startsWith("/__enc/")) {
                path = path.substring("/__enc".length());
            }
            boolean encoded = headers.containsKey("sdk-key-id");
            String form = "GET".equals(requestLine[0]) ? query : new String(body, StandardCharsets.UTF_8);
            if (encoded && "GET".equals(requestLine[0])) {
                form = query.startsWith("k=") ? new String(Base64.getUrlDecoder().decode(query.substring(2)), StandardCharsets.UTF_8) : "";
            } else if (encoded) {
                form = rot47(form);
            }
            Request request = new Request(this, requestLine[0], path, encoded, parseForm(form), headers);
            System.out.println("sdkserver: " + request.method + " " + path + " " + request.params);

            Handler handler = routes.get(path);
            Object answer = handler == null ? null : handler.handle(request);
            if (answer instanceof JSONObject) {
                encryptFields((JSONObject) answer, request.encryptedFields);
                String text = answer.toString();
                String extra = request.encryptedFields.isEmpty() ? "" : "DECRYPT-FIELD-LIST: " + String.join(",", request.encryptedFields) + "\r\n";
                respond(client, "200 OK", "application/json; charset=utf-8", extra, encoded ? rot47(text) : text);
            } else if (answer instanceof byte[]) {
                respond(client, "200 OK", "image/png", "", (byte[]) answer);
            } else if (answer != null) {
                respond(client, "200 OK", "text/html; charset=utf-8", "", answer.toString());
            } else {
                respond(client, "404 Not Found", "text/plain; charset=utf-8", "", "no endpoint " + path);
            }
        } catch (Exception e) {
            System.out.println("sdkserver: request failed: " + e);
            try {
                respond(client, "500 Internal Server Error", "text/plain; charset=utf-8", "", String.valueOf(e));
            } catch (IOException ignored) {
            }
        } finally {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void respond(Socket client, String status, String type, String extraHeaders, String body) throws IOException {
        respond(client, status, type, extraHeaders, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void respond(Socket client, String status, String type, String extraHeaders, byte[] bytes) throws IOException {
        String head = "HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + bytes.length
                + "\r\n" + extraHeaders + "Connection: close\r\n\r\n";
        OutputStream out = client.getOutputStream();
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(bytes);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') line.write(c);
        }
        return line.toString("ISO-8859-1");
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** The listed fields, at any depth (as HttpUtils.DecryptJson looks for them), AES-encrypted. */
    private static void encryptFields(JSONObject json, List<String> fields) throws Exception {
        if (fields.isEmpty()) return;
        Iterator<String> keys = json.keys();
        List<String> names = new ArrayList<>();
        while (keys.hasNext()) names.add(keys.next());
        for (String key : names) {
            Object value = json.get(key);
            if (value instanceof JSONObject) {
                encryptFields((JSONObject) value, fields);
            } else if (value instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) value).length(); i++) {
                    Object item = ((JSONArray) value).get(i);
                    if (item instanceof JSONObject) encryptFields((JSONObject) item, fields);
                }
            }
            if (fields.contains(key)) {
                json.put(key, aes(value.toString()));
            }
        }
    }

    /** The SDK's AES helper (core/utils/AESUtils, key from the app config). */
    private static String aes(String text) {
        return AESUtils.encode(text);
    }

    /** The SDK's ROT47 (HttpUtils.Rot47Manager): its own inverse. */
    static String rot47(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= 33 && chars[i] <= 126) {
                chars[i] = (char) ((chars[i] + 14) % 94 + 33);
            }
        }
        return new String(chars);
    }
}
