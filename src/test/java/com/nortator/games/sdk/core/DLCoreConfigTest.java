package com.nortator.games.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nortator.games.sdk.core.config.AppConfigParams;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The packaged app config, as DLCore.onAppCreate loads it, and the rule for the cached overlay. */
@RunWith(RobolectricTestRunner.class)
public class DLCoreConfigTest {

    @Test
    public void onAppCreateLoadsThePackagedConfig() {
        Application app = RuntimeEnvironment.getApplication();
        DLCore.sharedInstance().onAppCreate(app);

        assertEquals("org.cocos2dx.lua.AppActivity", PlatformSdk.config().getConfigStringValue("dl_sdk_app_activity_name"));
        assertEquals("1001", PlatformSdk.config().gameId());
        assertEquals("nortator", PlatformSdk.config().channel());
        assertEquals(0, PlatformSdk.config().getConfigIntValue("dl_sdk_server_index"));
        assertEquals(8, PlatformSdk.config().getConfigAgetValue("dl_sdk_suitable_age"));
        assertTrue(PlatformSdk.config().getConfigBoolValue("dl_sdk_version_info_is_show"));
        // no channel module in this build: account login is on, and guests may be created
        assertTrue(PlatformSdk.config().isAccountEnable());
        assertEquals("", PlatformSdk.config().getConfigStringValue("no_such_key"));
    }

    @Test
    public void cachedOverlayChangesOnlyEditableKeys() {
        Application app = RuntimeEnvironment.getApplication();
        PlatformSharedUtils.setAppConfig(app, "{\"app_name\":\"Other\",\"dl_sdk_gameid\":\"9\",\"nortator-sdk\":\"0.1\","
                + "\"app_icon\":\"x\",\"is_login_background_transparent\":true,\"dl_game_server_host\":\"game.test\"}");
        try {
            AppConfigParams params = new AppConfigParams(app);
            assertEquals("Security", params.getAppName());
            assertEquals("1001", params.getGameId());
            assertEquals("3.0.0", params.getHashMap().get("nortator-sdk"));
            assertFalse(params.getHashMap().containsKey("app_icon"));
            assertEquals(true, params.getHashMap().get("is_login_background_transparent"));
            assertEquals("game.test", params.getHashMap().get("dl_game_server_host"));
        } finally {
            PlatformSharedUtils.setAppConfig(app, "");
            new AppConfigParams(app);
        }
    }
}
