/*
 * Fixed, package-private tuning values for the anti-cheat link; the private constructor stops the
 * class from being instantiated.
 */
package com.nortator.games.sdk.core.anticheat;

final class AntiCheatConfig {

    static final int PORT = 17240;
    /**
     * Hosts are tried in this order in each round. With three rounds, that is at most nine
     * connection attempts per start.
     */
    static final String[] HOSTS = {
            "127.0.0.1",
            "10.0.2.2",
            "10.0.3.2"
    };
    static final String CLIENT_VERSION = "1.0";
    static final long HEARTBEAT_INTERVAL_MS = 3_000;
    static final int CONNECT_TIMEOUT_MS = 3_000;
    static final int READ_TIMEOUT_MS = 5_000;
    static final int MAX_MISSED_HEARTBEATS = 3;
    static final long RECONNECT_DELAY_MS = 1_000;
    static final int RECONNECT_ROUNDS = 3;
    static final int HANDSHAKE_TIMEOUT_MS = 60_000;
    static final long LONG_LINK_CALLBACK_TIMEOUT_MS = 60_000;
    /**
     * 64 * 1024 is 65,536 bytes.
     */
    static final int MAX_MESSAGE_BYTES = 64 * 1024;

    private AntiCheatConfig() {
    }
}
