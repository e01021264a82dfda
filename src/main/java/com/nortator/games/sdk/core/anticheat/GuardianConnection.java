/*
 * Maintains one line-delimited JSON session over TCP with a guardian host. connect runs a blocking
 * handshake that must return an ack with a registered openId and a session token. start then runs
 * a read loop and a 3-second ping on two daemon threads. A pong resets the missed-heartbeat count;
 * three unanswered ticks, a closed stream, or a read or write failure close the socket and notify
 * the listener at most once. The closed flag never resets and the executor is shut down, so
 * reconnecting needs a new instance.
 */
package com.nortator.games.sdk.core.anticheat;

import com.nortator.games.sdk.core.utils.PlatformLog;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

final class GuardianConnection {
    /**
     * Runs on the reader or heartbeat thread that noticed the loss, after the socket has already
     * been closed.
     */
    interface Listener {
        void onConnectionLost(GuardianConnection connection, int code, String reason);
    }

    private static final String TAG = "DLAntiCheat";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Object writeLock = new Object();
    private final Object heartbeatLock = new Object();
    /**
     * Once true, writes are refused and the read loop and heartbeat stop.
     */
    private final AtomicBoolean closed = new AtomicBoolean(false);
    /**
     * Ensures the listener fires only once, even when the reader and the heartbeat fail together.
     */
    private final AtomicBoolean lossReported = new AtomicBoolean(false);
    /**
     * One thread stays blocked in readLoop and the other runs heartbeat; both are daemon threads
     * so they never keep the process alive.
     */
    private final ScheduledExecutorService ioExecutor =
            Executors.newScheduledThreadPool(2, new ThreadFactory() {
                private int threadNumber;

                @Override
                public synchronized Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "dl-anticheat-io-" + (++threadNumber));
                    thread.setDaemon(true);
                    return thread;
                }
            });

    private final String host;
    private final Listener listener;
    private Socket socket;
    private BufferedWriter writer;
    private InputStream input;
    /**
     * Guarded by heartbeatLock because heartbeat and pong handling run on different threads.
     */
    private boolean awaitingPong;
    private int missedHeartbeats;
    /**
     * Volatile because connect and closeInternal write it while the heartbeat thread reads it.
     */
    private volatile String sessionToken;

    GuardianConnection(String host, Listener listener) {
        this.host = host;
        this.listener = listener;
    }

    /**
     * Call once. Any failure closes this instance and leaves it unusable, and a handshake
     * rejection surfaces as GuardianHandshakeException with its result code.
     */
    void connect(String installId, String packageName, String openId) throws IOException {
        Socket candidate = new Socket();
        try {
            // Assigned before connecting so that close() in the catch blocks can shut a half-open
            // socket.
            socket = candidate;
            candidate.connect(new InetSocketAddress(host, 17240), 3000);
            // A generous timeout applies only while waiting for the handshake reply.
            candidate.setSoTimeout(60000);
            candidate.setTcpNoDelay(true);
            input = new BufferedInputStream(candidate.getInputStream());
            writer = new BufferedWriter(
                    new OutputStreamWriter(candidate.getOutputStream(), UTF_8));
            writeRaw(AntiCheatProtocol.handshake(installId, packageName, openId).toString());

            String line = readLine();
            if (line == null) {
                throw new EOFException("guardian closed during handshake");
            }
            JSONObject response = new JSONObject(line);
            String type = response.optString("type");
            if ("error".equals(type)) {
                throw handshakeError(response.optString("message", "guardian rejected handshake"));
            }
            if (!"ack".equals(type)) {
                throw new GuardianHandshakeException(
                        -4104,
                        false,
                        "guardian returned unexpected handshake response");
            }
            if (!response.optBoolean("openIdRegistered", false)) {
                throw new GuardianHandshakeException(
                        -4104,
                        false,
                        "guardian did not register openId");
            }
            String token = response.optString("sessionToken");
            if (token.length() == 0) {
                throw new GuardianHandshakeException(
                        -4104,
                        false,
                        "guardian handshake missing session token");
            }
            sessionToken = token;
            // After the handshake, reads wake every 5 s; readLoop ignores these timeouts.
            candidate.setSoTimeout(5000);
        } catch (JSONException exception) {
            close();
            throw new GuardianHandshakeException(
                    -4104,
                    false,
                    "invalid handshake protocol", exception);
        } catch (IOException exception) {
            close();
            throw exception;
        } catch (RuntimeException exception) {
            close();
            throw new IOException("failed to establish guardian connection", exception);
        }
    }

    /**
     * Maps the server's error message to a result code: unavailable gives -4102 and retryable,
     * rejected gives -4102 and not retryable, and anything else gives -4104.
     */
    private static GuardianHandshakeException handshakeError(String message) {
        if ("assistant_server_unavailable".equals(message)) {
            return new GuardianHandshakeException(-4102, true, message);
        }
        if ("assistant_server_rejected".equals(message)) {
            return new GuardianHandshakeException(-4102, false, message);
        }
        return new GuardianHandshakeException(-4104, false, message);
    }

    /**
     * Call only after connect succeeds: readLoop reads the stream it opened, and every ping needs
     * the session token.
     */
    void start() {
        ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                readLoop();
            }
        });
        ioExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                heartbeat();
            }
        }, 3000, 3000, TimeUnit.MILLISECONDS);
    }

    boolean isOpen() {
        // Copied to a local because closeInternal may null the field on another thread.
        Socket current = socket;
        return !closed.get() && current != null && current.isConnected() && !current.isClosed();
    }

    /**
     * At ticks of 3, 6, 9 and 12 s with no pong, the first tick sends a ping and later ticks raise
     * the missed count to 1 and 2, still pinging, until the tick at 12 s reaches 3 and reports the
     * loss.
     */
    private void heartbeat() {
        if (closed.get()) {
            return;
        }
        synchronized (heartbeatLock) {
            if (awaitingPong) {
                missedHeartbeats++;
                if (missedHeartbeats >= 3) {
                    notifyLost(-4103, "guardian heartbeat timed out");
                    return;
                }
            }
            // Stays true until a pong arrives, so the count keeps rising across ticks.
            awaitingPong = true;
        }
        try {
            sendJson(AntiCheatProtocol.ping(System.currentTimeMillis(), requireSessionToken()));
        } catch (JSONException exception) {
            notifyLost(-4104, "failed to encode heartbeat");
        } catch (IOException ignored) {
            // Write failures are already reported by sendJson.
        }
    }

    private void readLoop() {
        while (!closed.get()) {
            try {
                String line = readLine();
                if (line == null) {
                    notifyLost(-4103, "guardian closed connection");
                    return;
                }
                handleMessage(line);
            } catch (SocketTimeoutException ignored) {
                // Heartbeat owns liveness; reads must keep waiting for either pong or socket close.
            } catch (IOException exception) {
                if (!closed.get()) {
                    notifyLost(-4103, "guardian communication failed");
                }
                return;
            }
        }
    }

    /**
     * Only pong changes state; other message types are ignored, and malformed lines are logged
     * without closing the connection.
     */
    private void handleMessage(String line) {
        try {
            JSONObject response = new JSONObject(line);
            if ("pong".equals(response.optString("type"))) {
                synchronized (heartbeatLock) {
                    awaitingPong = false;
                    missedHeartbeats = 0;
                }
            }
        } catch (JSONException exception) {
            PlatformLog.e(TAG, "Invalid guardian JSON message");
        } catch (RuntimeException exception) {
            PlatformLog.e(TAG, "Failed to process guardian message");
        }
    }

    private void sendJson(JSONObject object) throws IOException {
        try {
            writeRaw(object.toString());
        } catch (IOException exception) {
            notifyLost(-4104, "guardian write failed");
            throw exception;
        }
    }

    /**
     * Each message is one line ending in a newline and flushed right away. The lock keeps
     * handshake and ping writes from interleaving.
     */
    private void writeRaw(String line) throws IOException {
        synchronized (writeLock) {
            if (closed.get() || writer == null) {
                throw new IOException("guardian connection is closed");
            }
            writer.write(line);
            writer.write('\n');
            writer.flush();
        }
    }

    private String requireSessionToken() throws IOException {
        String token = sessionToken;
        if (token == null || token.length() == 0) {
            throw new IOException("guardian session token is unavailable");
        }
        return token;
    }

    /**
     * Reads byte by byte and drops one trailing carriage return, so "ack\r\n" yields "ack". End of
     * stream returns any partial line, or null when nothing was read.
     */
    private String readLine() throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream(256);
        while (true) {
            int value = input.read();
            if (value == -1) {
                return output.size() == 0 ? null : new String(output.toByteArray(), UTF_8);
            }
            if (value == '\n') {
                byte[] bytes = output.toByteArray();
                int length = bytes.length;
                if (length > 0 && bytes[length - 1] == '\r') {
                    length--;
                }
                return new String(bytes, 0, length, UTF_8);
            }
            // Checked before writing, so a line may hold up to 65536 bytes and the 65537th byte
            // fails.
            if (output.size() >= 64 * 1024) {
                throw new IOException("guardian message exceeds size limit");
            }
            output.write(value);
        }
    }

    /**
     * Closes before calling the listener, so isOpen already returns false inside the callback.
     */
    private void notifyLost(int code, String reason) {
        if (!lossReported.compareAndSet(false, true)) {
            return;
        }
        closeInternal();
        listener.onConnectionLost(this, code, reason);
    }

    /**
     * Does not notify the listener; only connection loss does.
     */
    void close() {
        if (closed.compareAndSet(false, true)) {
            closeInternal();
        }
    }

    private void closeInternal() {
        closed.set(true);
        sessionToken = null;
        Socket current = socket;
        socket = null;
        if (current != null) {
            try {
                current.close();
            } catch (IOException ignored) {
                // Close is best effort.
            }
        }
        // shutdownNow interrupts the I/O threads, including the one running this call when the
        // loss came from the reader or heartbeat.
        ioExecutor.shutdownNow();
    }
}
