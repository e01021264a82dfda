/*
 * Builds the JSON messages sent to the guardian. The handshake carries the client version, the
 * device, game and open ids, and the configured value read for the shared secret key. The ping
 * carries a session token and a timestamp.
 */
package com.nortator.games.sdk.core.anticheat;

import com.nortator.games.sdk.core.core.PlatformSdk;

import org.json.JSONException;
import org.json.JSONObject;

final class AntiCheatProtocol {

    private AntiCheatProtocol() {
    }

    static JSONObject handshake(String deviceId, String gameId, String openId)
            throws JSONException {
        return new JSONObject()
                .put("type", "handshake")
                .put("clientVersion", AntiCheatConfig.CLIENT_VERSION)
                .put("deviceId", deviceId)
                .put("gameId", gameId)
                .put("openId", openId)
                .put("secret", PlatformSdk.config().getConfigStringValue("dl_sdk_shared_secret_key"));
    }

    /**
     * The timestamp is written as a JSON number, and the session token is passed through as given.
     */
    static JSONObject ping(long timestampMillis, String sessionToken) throws JSONException {
        return new JSONObject()
                .put("type", "ping")
                .put("sessionToken", sessionToken)
                .put("timestamp", timestampMillis);
    }
}
