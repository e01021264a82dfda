package com.nortator.games.sdk.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.nortator.chinachess.Phone;
import com.nortator.chinachess.PlatformFunction;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.ui.AppUpdateDialog;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import sdkserver.SdkServer;
import sdkserver.TestServer;

/** The update check Lua asks for (PlatformFunction.checkVersionUpdate): the server's latest version against the app's (1). */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateCheckTest {
    private SdkServer server;
    private final PrintStream out = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void setUp() throws Exception {
        Thread.sleep(1000); // DLCore.onAppCreate ignores a call within a second of the last one
        DLCore.sharedInstance().onAppCreate(RuntimeEnvironment.getApplication());
        server = TestServer.start();
        new Phone(); // the app's class loader, as on a phone
        Robolectric.buildActivity(AppActivity.class).setup();
        ShadowLooper.idleMainLooper();
        ShadowDialog.reset();
        System.setOut(new PrintStream(printed, true)); // the engine stand-in prints what Lua receives
    }

    @After
    public void tearDown() {
        System.setOut(out);
        server.stop();
    }

    private boolean luaGot(String function) {
        return printed.toString().contains(function + " ");
    }

    @Test
    public void newerVersionShowsUpdateDialogSameVersionNone() throws Exception {
        server.latestVersionCode = 2;
        server.latestVersionName = "1.1";
        PlatformFunction.checkVersionUpdate();
        TestServer.idleUntil(() -> luaGot("hasNewVersion"));
        assertTrue(luaGot("hasNewVersion"));
        AppUpdateDialog dialog = (AppUpdateDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(ResourcesUtil.getId("log"))).getText().toString().contains("1.1"));
        dialog.dismiss();

        ShadowDialog.reset();
        printed.reset();
        server.latestVersionCode = 1;
        PlatformFunction.checkVersionUpdate();
        TestServer.idleUntil(() -> luaGot("curIsNewVersion"));
        assertTrue(luaGot("curIsNewVersion"));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
