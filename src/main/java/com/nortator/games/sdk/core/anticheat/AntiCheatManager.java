/*
 * Keeps one process-wide link to a local guardian service for anti-cheat. It opens the link on
 * init and reopens it when it drops. init and onConnectionLost change shared state under a single
 * lock, bump a generation counter and hand the attempt to one background thread, which tries every
 * configured host over several rounds while a main-thread timer bounds the whole attempt. Each
 * attempt carries its generation, so work from a superseded attempt sees a mismatch and stops or
 * drops its result. Callbacks waiting on an attempt are collected in a pending list and are
 * invoked only from runnables posted to the main thread.
 */
package com.nortator.games.sdk.core.anticheat;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.DLAntiCheatCallback;
import com.nortator.games.sdk.core.utils.PlatformDataReport;
import com.nortator.games.sdk.core.utils.PlatformLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class AntiCheatManager implements GuardianConnection.Listener {

    private static final String TAG = "DLAntiCheat";

    /**
     * The singleton is built only when getInstance first loads this nested class, and class
     * initialization guarantees it is created once.
     */
    private static class Holder {

        private static final AntiCheatManager INSTANCE = new AntiCheatManager();
    }

    /**
     * Guards connection, connectingConnection, callback, openId, connecting, generation and
     * pendingCallbacks. These are read and written from the caller thread, the connect thread and
     * the main thread.
     */
    private final Object lock = new Object();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single daemon thread runs connection attempts one after another. Because it is a daemon,
     * it does not keep the JVM from exiting.
     */
    private final ExecutorService connectionExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "dl-anticheat-connect");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final List<DLAntiCheatCallback> pendingCallbacks = new ArrayList<>();

    /**
     * The open link after a successful handshake. It is null while disconnected and while a fresh
     * attempt is running.
     */
    private GuardianConnection connection;
    /**
     * The candidate that is still mid-connect, held so the timeout or a new init can close it.
     */
    private GuardianConnection connectingConnection;
    /**
     * The latest callback passed to init. It is reused as the only listener for automatic
     * reconnects.
     */
    private DLAntiCheatCallback callback;
    private String openId;
    /**
     * True from the start of an attempt until it succeeds, fails or times out.
     */
    private boolean connecting;
    /**
     * Incremented for each new attempt. Queued or running work that holds an older value treats
     * itself as stale. The first attempt gets 1, so 0 never names an attempt.
     */
    private long generation;

    private AntiCheatManager() {
    }

    public static AntiCheatManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Validation failures are posted with generation -1, so they reach the callback whatever
     * attempt is running.
     */
    public void init(Activity activity, String openId, DLAntiCheatCallback callback) {
        if (activity == null) {
            postConnectionFailed(callback, -4101, "activity must not be null");
            return;
        }
        if (isEmpty(openId)) {
            postConnectionFailed(callback, -4101, "openId must not be empty");
            return;
        }

        long attemptGeneration = 0;
        boolean alreadyConnected = false;
        long connectedGeneration = 0;
        synchronized (lock) {
            this.callback = callback;
            // Same openId and a live link: report success right away without reconnecting.
            if (connection != null && connection.isOpen() && openId.equals(this.openId)) {
                alreadyConnected = true;
                connectedGeneration = generation;
            } else if (connecting && openId.equals(this.openId)) {
                addPendingCallbackLocked(callback);
            } else {
                if (connection != null) {
                    connection.close();
                    connection = null;
                }
                if (connectingConnection != null) {
                    connectingConnection.close();
                    connectingConnection = null;
                }
                this.openId = openId;
                connecting = true;
                attemptGeneration = ++generation;
                pendingCallbacks.clear();
                addPendingCallbackLocked(callback);
            }
        }
        PlatformLog.i(TAG, "AnticheatManager init:attemptGeneration > " + attemptGeneration + " alreadyConnected > " + alreadyConnected);
        if (alreadyConnected) {
            postConnected(callback, connectedGeneration);
            return;
        }
        // attemptGeneration stays 0 when this call only joined an in-flight attempt, so no new
        // attempt is started.
        if (attemptGeneration != 0) {
            startConnectionAttempt(attemptGeneration, false);
        }
    }

    private void startConnectionAttempt(final long attemptGeneration, final boolean reconnect) {
        // The timeout is armed before the work is queued, so it fires even if the single thread is
        // still busy with an older attempt.
        scheduleLongLinkCallbackTimeout(attemptGeneration, reconnect);
        connectionExecutor.execute(new Runnable() {
            @Override
            public void run() {
                connectWithRetry(attemptGeneration, reconnect);
            }
        });
    }

    private void scheduleLongLinkCallbackTimeout(final long attemptGeneration, final boolean reconnect) {
        // Reconnects time out with -4103 and first connections with -4102, the same codes used
        // when their retries run out.
        final int timeoutCode = reconnect
                ? -4103
                : -4102;
        final String timeoutMessage = reconnect
                ? "guardian reconnect callback timeout"
                : "guardian connection callback timeout";
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<DLAntiCheatCallback> callbacks;
                synchronized (lock) {
                    // Skip if a newer attempt began or this one already ended. Otherwise close the
                    // half-open candidate and fail every waiting callback.
                    if (generation != attemptGeneration || !connecting) {
                        return;
                    }
                    connecting = false;
                    if (connectingConnection != null) {
                        connectingConnection.close();
                        connectingConnection = null;
                    }
                    callbacks = takePendingCallbacksLocked();
                }
                PlatformDataReport.sharedInstance().e("反作弊长连接-回调超时");
                PlatformLog.e(TAG, "Long link callback timeout: code=" + timeoutCode);
                postConnectionFailed(callbacks, timeoutCode, timeoutMessage, attemptGeneration);
            }
        }, AntiCheatConfig.LONG_LINK_CALLBACK_TIMEOUT_MS);
    }

    private void connectWithRetry(long attemptGeneration, boolean reconnect) {
        // Device and game ids are read once per attempt. openId is copied under the lock so a
        // concurrent init cannot change it partway through.
        String deviceId = PlatformSdk.config().deviceId();
        String gameId = PlatformSdk.config().gameId();
        String currentOpenId;
        synchronized (lock) {
            if (generation != attemptGeneration || !connecting) {
                return;
            }
            currentOpenId = openId;
        }

        for (int round = 0; round < AntiCheatConfig.RECONNECT_ROUNDS; round++) {
            for (String host : AntiCheatConfig.HOSTS) {
                if (!isAttemptActive(attemptGeneration)) {
                    return;
                }
                GuardianConnection candidate = new GuardianConnection(host, this);
                try {
                    // The candidate is published before the blocking connect, so the timeout or a
                    // new init can reach and close it while connect is running.
                    synchronized (lock) {
                        if (generation != attemptGeneration) {
                            candidate.close();
                            return;
                        }
                        if (!connecting) {
                            candidate.close();
                            return;
                        }
                        connectingConnection = candidate;
                    }

                    candidate.connect(deviceId, gameId, currentOpenId);
                    List<DLAntiCheatCallback> callbacks;
                    // Re-check after connect returns. If the timeout fired or init started a new
                    // attempt in the meantime, this link is closed and discarded.
                    synchronized (lock) {
                        if (generation != attemptGeneration || !connecting) {
                            candidate.close();
                            return;
                        }
                        connectingConnection = null;
                        connection = candidate;
                        connecting = false;
                        callbacks = takePendingCallbacksLocked();
                    }
                    // start is called only after the candidate is stored as connection, so any
                    // onConnectionLost for it passes the source check there.
                    candidate.start();
                    PlatformLog.i(TAG, "Guardian connected using host " + host);
                    PlatformDataReport.sharedInstance().i("反作弊长连接-连接成功", "host:" + host);
                    postConnected(callbacks, attemptGeneration);
                    return;
                } catch (GuardianHandshakeException e) {
                    candidate.close();
                    clearConnectingConnection(candidate);
                    PlatformLog.e(TAG, "Guardian handshake failed for host " + host
                            + ": " + e.getMessage());
                    // A non-retryable handshake result ends the attempt at once and skips the
                    // remaining hosts and rounds. A retryable one moves on to the next host.
                    if (!e.isRetryable()) {
                        finishConnectionAttempt(attemptGeneration, e.getResultCode(), e.getMessage());
                        return;
                    }
                } catch (IOException e) {
                    // I/O failures always count as retryable and fall through to the next host.
                    candidate.close();
                    clearConnectingConnection(candidate);
                    PlatformLog.e(TAG, "Guardian connection attempt failed for host " + host
                            + ": " + e.getMessage());
                }
            }
            // Sleep only between rounds. With 3 rounds there are at most 2 pauses of 1,000 ms, and
            // a stale attempt stops after waking.
            if (round + 1 < AntiCheatConfig.RECONNECT_ROUNDS
                    && !sleepBeforeRetry(attemptGeneration)) {
                return;
            }
        }

        // Reaching here means every host failed in every round without a non-retryable result.
        if (reconnect) {
            PlatformLog.e(TAG, "Guardian reconnect attempts exhausted");
            PlatformDataReport.sharedInstance().e("反作弊长连接-重连失败");
            finishConnectionAttempt(attemptGeneration, -4103,
                    "guardian disconnected");
        } else {
            PlatformLog.e(TAG, "Guardian initial connection attempts exhausted");
            PlatformDataReport.sharedInstance().e("反作弊长连接-首次连接失败");
            finishConnectionAttempt(attemptGeneration, -4102,
                    "failed to connect to guardian");
        }
    }

    private void clearConnectingConnection(GuardianConnection candidate) {
        synchronized (lock) {
            if (connectingConnection == candidate) {
                connectingConnection = null;
            }
        }
    }

    /**
     * Reports failure only if this attempt is still current and in progress. A success, timeout or
     * newer attempt that got there first wins.
     */
    private void finishConnectionAttempt(long attemptGeneration, int code, String message) {
        List<DLAntiCheatCallback> callbacks;
        synchronized (lock) {
            if (generation != attemptGeneration || !connecting) {
                return;
            }
            connecting = false;
            if (connectingConnection != null) {
                connectingConnection.close();
                connectingConnection = null;
            }
            connection = null;
            callbacks = takePendingCallbacksLocked();
        }
        postConnectionFailed(callbacks, code, message, attemptGeneration);
    }

    /**
     * Returns false when interrupted, after restoring the interrupt flag so the executor thread
     * still sees it.
     */
    private boolean sleepBeforeRetry(long attemptGeneration) {
        try {
            Thread.sleep(AntiCheatConfig.RECONNECT_DELAY_MS);
            return isAttemptActive(attemptGeneration);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    private boolean isAttemptActive(long attemptGeneration) {
        synchronized (lock) {
            return generation == attemptGeneration && connecting;
        }
    }

    /**
     * Ignores losses from any link other than the current one. Otherwise it starts a reconnect
     * attempt whose only listener is the latest init callback.
     */
    @Override
    public void onConnectionLost(GuardianConnection source, int code, String message) {
        long attemptGeneration;
        synchronized (lock) {
            if (source != connection) {
                return;
            }
            source.close();
            connection = null;
            connecting = true;
            attemptGeneration = ++generation;
            pendingCallbacks.clear();
            addPendingCallbackLocked(callback);
        }

        PlatformLog.e(TAG, "Guardian connection lost; reconnecting");
        PlatformDataReport.sharedInstance().w("反作弊长连接-连接中断", "开始有限重连");
        startConnectionAttempt(attemptGeneration, true);
    }

    private void addPendingCallbackLocked(DLAntiCheatCallback candidate) {
        if (candidate != null) {
            pendingCallbacks.add(candidate);
        }
    }

    /**
     * Copies and then empties the list, so callbacks can be posted after the lock is released.
     */
    private List<DLAntiCheatCallback> takePendingCallbacksLocked() {
        List<DLAntiCheatCallback> callbacks = new ArrayList<>(pendingCallbacks);
        pendingCallbacks.clear();
        return callbacks;
    }

    private static boolean isEmpty(String value) {
        // Whitespace-only values count as empty, so "  " is rejected just like null.
        return value == null || value.trim().length() == 0;
    }

    private void postConnected(List<DLAntiCheatCallback> callbacks, long attemptGeneration) {
        for (DLAntiCheatCallback callback : callbacks) {
            postConnected(callback, attemptGeneration);
        }
    }

    private void postConnected(final DLAntiCheatCallback callback, final long attemptGeneration) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread. If a newer attempt began, or the link closed
                // before this ran, onConnected is skipped.
                synchronized (lock) {
                    if (generation != attemptGeneration || connection == null
                            || !connection.isOpen()) {
                        return;
                    }
                }
                // A throwing callback is logged and reported instead of propagating into the main
                // looper.
                try {
                    PlatformDataReport.sharedInstance().i("反作弊长连接-连接成功-回调");
                    callback.onConnected();
                } catch (RuntimeException e) {
                    PlatformLog.e(TAG, "Anti-cheat connected callback failed");
                    PlatformDataReport.sharedInstance().e("反作弊长连接-连接成功-回调异常");
                }
            }
        });
    }

    private void postConnectionFailed(final DLAntiCheatCallback callback, final int code,
                                      final String message) {
        // -1 marks a failure not tied to any attempt. The posted runnable skips its generation
        // check for negative values.
        postConnectionFailed(callback, code, message, -1);
    }

    private void postConnectionFailed(List<DLAntiCheatCallback> callbacks, int code,
                                      String message, long attemptGeneration) {
        for (DLAntiCheatCallback callback : callbacks) {
            postConnectionFailed(callback, code, message, attemptGeneration);
        }
    }

    private void postConnectionFailed(final DLAntiCheatCallback callback, final int code,
                                      final String message, final long attemptGeneration) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Attempt failures are dropped once a newer attempt has started. Unlike success
                // delivery, no link state is checked here.
                if (attemptGeneration >= 0) {
                    synchronized (lock) {
                        if (generation != attemptGeneration) {
                            return;
                        }
                    }
                }
                try {
                    PlatformDataReport.sharedInstance().e("反作弊长连接-连接失败-回调",
                            "code:" + code);
                    callback.onConnectionFailed(code, message);
                } catch (RuntimeException e) {
                    PlatformLog.e(TAG, "Anti-cheat connection callback failed");
                    PlatformDataReport.sharedInstance().e("反作弊长连接-连接失败-回调异常");
                }
            }
        });
    }
}
