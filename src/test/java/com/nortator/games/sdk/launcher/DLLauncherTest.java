/*
 * Exercises the launcher features the game reaches through PlatformFunction's static calls while
 * the game activity is on top: web pages, the permission dialog, withdrawing privacy consent and
 * the clipboard. Each test restarts the core, resets privacy state and runs a local test server
 * that answers the SDK's requests. Dialogs are found through Robolectric's dialog shadow and
 * driven by clicking views looked up by resource name. Waits use the real clock because the click
 * guards measure wall time.
 */
package com.nortator.games.sdk.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import com.nortator.chinachess.Phone;
import com.nortator.chinachess.PlatformFunction;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.launcher.config.DLAuthorizeType;
import com.nortator.games.sdk.launcher.config.DLLauncherPageType;
import com.nortator.games.sdk.launcher.privacy.PrivacyUpdateManager;
import com.nortator.games.sdk.launcher.ui.CommonDialog;
import com.nortator.games.sdk.launcher.ui.PermissionDialog;
import com.nortator.games.sdk.launcher.ui.PrivacyDisauthDialog;
import com.nortator.games.sdk.launcher.ui.PrivacyWebView;
import com.nortator.games.sdk.launcher.ui.SplashActivity;
import com.nortator.games.sdk.launcher.utils.LauncherSharedUtils;

import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

import sdkserver.SdkServer;
import sdkserver.TestServer;

/** DLLauncher's jobs as the game asks for them: Lua's calls of PlatformFunction, in the game activity. */
@RunWith(RobolectricTestRunner.class)
public class DLLauncherTest {
    /**
     * Started for each test and stopped in tearDown; its sessions map turns a token into a uid for
     * pages that need a signed-in user.
     */
    private SdkServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        Thread.sleep(1000); // DLCore.onAppCreate ignores a call within a second of the last one
        DLCore.sharedInstance().onAppCreate(RuntimeEnvironment.getApplication());
        // Clears consent saved by an earlier test, so privacy starts undecided.
        PrivacyUpdateManager.onRevoked(RuntimeEnvironment.getApplication());
        server = TestServer.start();
        new Phone(); // the app's class loader, as on a phone
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Forgets dialogs shown while the game started, so getLatestDialog sees only those the
        // test opens.
        ShadowDialog.reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void click(Dialog dialog, String id) throws InterruptedException {
        Thread.sleep(1100); // past the double-click guards (on the wall clock)
        // Views are found by name through ResourcesUtil, so an id missing from the dialog's layout
        // fails here with a null view.
        dialog.findViewById(ResourcesUtil.getId(id)).performClick();
        // Idling after the click runs the work the click posts before the test checks its effects.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showPageOpensEachPageInPrivacyWebView() throws Exception {
        PlatformSharedUtils.setSdkToken(game, "token-1");
        server.sessions.put("token-1", "10001");
        Intent page = null;
        // Visits each page type in turn; page keeps the last type's intent for the checks after
        // the loop.
        for (DLLauncherPageType type : DLLauncherPageType.values()) {
            PlatformFunction.showPage(type.getId());
            // Waits through the server round trip, since the information-collection page needs the
            // uid for its token before it opens.
            TestServer.idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
            page = shadowOf(game).getNextStartedActivity();
            assertNotNull(type.name(), page);
            assertEquals(PrivacyWebView.class.getName(), page.getComponent().getClassName());
            String url = page.getStringExtra("dl_sdk_privacy_url");
            // Only that page builds its URL from the server address and the uid: token-1 maps to
            // 10001, giving .../privacy/collection.html?uid=10001. Every other type opens its own
            // fixed URL.
            String expected = type == DLLauncherPageType.INFORMATION_COLLECTION
                    ? server.url() + "/privacy/collection.html?uid=10001" : type.getUrl();
            assertEquals(type.name(), expected, url);
        }
        assertTrue(page.getBooleanExtra("dl_sdk_privacy_notch_enable", false)); // the ICP page, last

        // Starting the recorded intent for real checks that the web view loads the URL carried in
        // the extra.
        ActivityController<PrivacyWebView> shown = Robolectric.buildActivity(PrivacyWebView.class, page).setup();
        WebView web = shown.get().findViewById(ResourcesUtil.getId("dl_sdk_privacy_webview"));
        assertEquals(DLLauncherPageType.ICP.getUrl(), shadowOf(web).getLastLoadedUrl());
        Thread.sleep(1100);
        shown.get().findViewById(ResourcesUtil.getId("dl_sdk_close_webview")).performClick();
        assertTrue(shown.get().isFinishing());
        shown.pause().stop().destroy();
        // Closing the page must leave the splash activity's web-view flag cleared.
        assertFalse(SplashActivity.openWebView);
    }

    @Test
    public void informationCollectionPageNeedsASignedInUser() throws Exception {
        PlatformSharedUtils.setSdkToken(game, "expired");
        PlatformFunction.showPage(DLLauncherPageType.INFORMATION_COLLECTION.getId());
        // The condition never holds, so this runs the idle loop to its limit, giving the server
        // time to refuse the expired token.
        TestServer.idleUntil(() -> false);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void permissionViewSwitchesClipboardAndOpensSettings() throws Exception {
        PlatformFunction.showPermissionView();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionDialog);
        assertTrue(DLLauncher.isPermissionAuthorized(game, DLAuthorizeType.CLIPBOARD));
        // switching the clipboard off asks first, switching it on does not
        click(dialog, "dl_sdk_permission_clipboard_btn");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof CommonDialog);
        click(confirm, "dl_sdk_positive");
        assertFalse(DLLauncher.isPermissionAuthorized(game, DLAuthorizeType.CLIPBOARD));
        click(dialog, "dl_sdk_permission_clipboard_btn");
        assertTrue(DLLauncher.isPermissionAuthorized(game, DLAuthorizeType.CLIPBOARD));

        // The notification switch instead closes the dialog and opens the system's notification
        // settings for the app.
        click(dialog, "dl_sdk_permission_notification_btn");
        assertFalse(dialog.isShowing());
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
    }

    @Test
    public void disauthorizeRevokesConsentAndEndsApp() throws Exception {
        // Staged consent and a token describe a user who has agreed and signed in, so the test can
        // check that both are wiped.
        LauncherSharedUtils.commitPrivacyState(game, true, "1", "1", false, true, "1");
        PlatformSharedUtils.setSdkToken(game, "token-1");
        PlatformFunction.disauthorize();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDisauthDialog);
        click(dialog, "dl_sdk_privacy_disauth_confirm");
        assertEquals("", PlatformSharedUtils.getSdkToken(game));
        assertFalse(LauncherSharedUtils.getPrivacyIsAgree(game));
        assertTrue(game.isFinishing());
        // Robolectric records a kill of the test's own pid without ending the JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void clipboardFollowsThePermissionSwitch() throws Exception {
        PlatformFunction.copyText("车九进一");
        ShadowLooper.idleMainLooper();
        assertEquals("车九进一", PlatformFunction.getCopyText());

        PlatformSharedUtils.setClipBoardPermission(game, false);
        // With the permission off the copy is refused, and no dialog appears yet.
        assertFalse(DLLauncher.copyText(game, "炮二平五", true));
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
        // Reading the clipboard while the permission is off returns a marker string instead of the
        // text, and a tip dialog shows after the next idle.
        assertEquals("PERMISSION_NOT_ALLOWED", PlatformFunction.getCopyText());
        ShadowLooper.idleMainLooper();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("前往打开", ((TextView) tip.findViewById(ResourcesUtil.getId("dl_sdk_positive"))).getText().toString());
        click(tip, "dl_sdk_positive");
        // The tip's positive button leads to the permission dialog, where the switch can be turned
        // back on.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionDialog);
    }
}
