/*
 * Checks how AppConfigParams merges the cached config overlay kept by PlatformSharedUtils with the
 * packaged config, and that updateAppConfig keeps an edit both in memory and in the cache. Each
 * test writes the cache before constructing AppConfigParams. Each test then empties the cache and
 * constructs the params again, so the next test reads no overlay.
 */
package com.nortator.games.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.nortator.games.sdk.core.config.AppConfigParams;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The packaged app config: the rule for the cached overlay. */
@RunWith(RobolectricTestRunner.class)
public class DLCoreConfigTest {

    @Test
    public void cachedOverlayChangesOnlyEditableKeys() {
        Application app = RuntimeEnvironment.getApplication();
        // The overlay tries to change the name, game id and SDK version, add app_icon, and set two
        // settings. Only the two settings take effect.
        PlatformSharedUtils.setAppConfig(app, "{\"app_name\":\"Other\",\"dl_sdk_gameid\":\"9\",\"nortator-sdk\":\"0.1\","
                + "\"app_icon\":\"x\",\"is_login_background_transparent\":true,\"dl_game_server_host\":\"game.test\"}");
        try {
            AppConfigParams params = new AppConfigParams(app);
            // The packaged values win here, so the cached "Other" and "9" are ignored.
            assertEquals("Security", params.getAppName());
            assertEquals("1001", params.getGameId());
            assertEquals("3.0.0", params.getHashMap().get("nortator-sdk"));
            // A key that only the overlay supplies is not added.
            assertFalse(params.getHashMap().containsKey("app_icon"));
            assertEquals(true, params.getHashMap().get("is_login_background_transparent"));
            assertEquals("game.test", params.getHashMap().get("dl_game_server_host"));
        } finally {
            PlatformSharedUtils.setAppConfig(app, "");
            new AppConfigParams(app);
        }
    }

    @Test
    public void editsAreKeptOverAnEmptyCachedOverlay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An empty JSON object is used as the overlay, and the edit below must still survive over
        // it.
        PlatformSharedUtils.setAppConfig(app, "{}");
        try {
            AppConfigParams params = new AppConfigParams(app);
            params.updateAppConfig(app, new JSONObject().put("dl_game_server_host", "game.test"));
            assertEquals("game.test", params.getHashMap().get("dl_game_server_host"));
            // The cache is read back to show that the edit was also persisted, not only held in
            // the map.
            assertEquals("game.test", new JSONObject(PlatformSharedUtils.getAppConfig(app)).getString("dl_game_server_host"));
        } finally {
            PlatformSharedUtils.setAppConfig(app, "");
            new AppConfigParams(app);
        }
    }
}
