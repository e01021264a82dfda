// Stands in for the in-house SDK server (login, real name, pay orders, privacy version, update
// check, ...), which can't be had: a small HTTP server of the JDK's own sockets on 127.0.0.1 and a
// free port. It speaks the SDK's wire format (core/network/HttpRequest and HttpUtils): base path
// /__enc, ROT47 POST bodies and Base64 GET "?k=" when the request carries SDK-KEY-ID, and ROT47
// responses. Its answers carry no DECRYPT-FIELD-LIST header: the SDK AES-decrypts only the answer
// fields named there, so every field reaches it as sent. Each endpoint answers from what the
// request carries.
package sdkserver;

import android.content.Context;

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
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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

    // Settings of the stand-in (a test sets them on the instance; README "Start" names the -Dsdkserver.* that set some).
    /** The privacy version that /sdkop/support/ysxy reports (notify_level 3, strong). */
    public volatile int privacyVersion = 1;
    /** The latest app version that /sdkop/checkappupdate offers, and the name it gives a newer one. */
    public volatile int latestVersionCode = Integer.getInteger("sdkserver.latest_version_code", 1);
    public volatile String latestVersionName = "1.1";
    /** The orientation of the loading image that /sdkop/pz/loading offers (the SDK keeps it only if the game activity's is the same). */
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
        public final Map<String, String> params;

        Request(String method, Map<String, String> params) {
            this.method = method;
            this.params = params;
        }

        /** The parameter, or "" when the request lacks it. */
        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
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
            Request request = new Request(requestLine[0], parseForm(form));
            System.out.println("sdkserver: " + request.method + " " + path + " " + request.params);

            Handler handler = routes.get(path);
            Object answer = handler == null ? null : handler.handle(request);
            if (answer instanceof JSONObject) {
                String text = answer.toString();
                respond(client, "200 OK", "application/json; charset=utf-8", encoded ? rot47(text) : text);
            } else if (answer instanceof byte[]) {
                respond(client, "200 OK", "image/png", (byte[]) answer);
            } else if (answer != null) {
                respond(client, "200 OK", "text/html; charset=utf-8", answer.toString());
            } else {
                respond(client, "404 Not Found", "text/plain; charset=utf-8", "no endpoint " + path);
            }
        } catch (Exception e) {
            System.out.println("sdkserver: request failed: " + e);
            try {
                respond(client, "500 Internal Server Error", "text/plain; charset=utf-8", String.valueOf(e));
            } catch (IOException ignored) {
            }
        } finally {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void respond(Socket client, String status, String type, String body) throws IOException {
        respond(client, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void respond(Socket client, String status, String type, byte[] bytes) throws IOException {
        String head = "HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n";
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
