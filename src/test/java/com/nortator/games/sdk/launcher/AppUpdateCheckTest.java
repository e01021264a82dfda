package com.nortator.games.sdk.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.interfaces.DLAppUpdateCallback;
import com.nortator.games.sdk.core.ui.AppUpdateDialog;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import sdkserver.SdkServer;
import sdkserver.TestServer;

/** The update check the game makes (DLCore.checkUpdate): the server's latest version against the app's (1). */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateCheckTest {
    private SdkServer server;
    private Activity game;
    private final String[] result = new String[1];
    private final DLAppUpdateCallback callback = new DLAppUpdateCallback() {
        @Override
        public void onCheckUpdateResultWithUpdate(String log, String versionName, String url) {
            result[0] = versionName;
        }

        @Override
        public void onCheckUpdateResultWithoutUpdate() {
            result[0] = "none";
        }

        @Override
        public void onClose() {
        }
    };

    @Before
    public void setUp() throws Exception {
        Thread.sleep(1000); // DLCore.onAppCreate ignores a call within a second of the last one
        DLCore.sharedInstance().onAppCreate(RuntimeEnvironment.getApplication());
        server = TestServer.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newerVersionShowsUpdateDialogSameVersionNone() throws Exception {
        server.latestVersionCode = 2;
        server.latestVersionName = "1.1";
        DLCore.sharedInstance().checkUpdate(game, callback);
        TestServer.idleUntil(() -> result[0] != null);
        assertEquals("1.1", result[0]);
        AppUpdateDialog dialog = (AppUpdateDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(ResourcesUtil.getId("log"))).getText().toString().contains("1.1"));
        dialog.dismiss();

        ShadowDialog.reset();
        result[0] = null;
        server.latestVersionCode = 1;
        DLCore.sharedInstance().checkUpdate(game, callback);
        TestServer.idleUntil(() -> result[0] != null);
        assertEquals("none", result[0]);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
