/*
 * Walks the app's cold start through the splash activity: the logo, then the privacy dialog on a
 * first start, straight into the game for a user who has agreed, and an update dialog once the
 * server has announced a newer strong version. A Phone helper launches the app, advances time,
 * settles pending work and clicks views by name. A local server answers the privacy-version
 * request, and its privacyVersion field sets the version it reports. Saved privacy state is
 * written directly with commitPrivacyState to stage each case.
 */
package com.nortator.games.sdk.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.nortator.chinachess.Phone;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.launcher.privacy.PrivacyUpdateManager;
import com.nortator.games.sdk.launcher.ui.PrivacyDialog;
import com.nortator.games.sdk.launcher.ui.PrivacyWebView;
import com.nortator.games.sdk.launcher.ui.SplashActivity;
import com.nortator.games.sdk.launcher.ui.SuitableAgeDialog;
import com.nortator.games.sdk.launcher.utils.LauncherSharedUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import sdkserver.SdkServer;
import sdkserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Replaced after a simulated process restart, so later calls act on the new launch.
     */
    private Phone phone;
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        phone = new Phone();
        Thread.sleep(1000); // DLCore.onAppCreate ignores a call within a second of the last one
        DLCore.sharedInstance().onAppCreate(phone.app);
        PrivacyUpdateManager.onRevoked(phone.app); // a fresh process: nothing decided yet
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Every test here starts at the splash; the wait covers the static logo time shown after the
     * video fails.
     */
    private void startAndWaitForLogo() throws Exception {
        phone.launchApp();
        assertTrue(phone.top() instanceof SplashActivity);
        phone.waitFor(2000); // the static logo's 2 s (the logo video isn't shipped)
        phone.settle();
    }

    @Test
    public void firstStartShowsPrivacyDialogAndAgreeStartsGame() throws Exception {
        startAndWaitForLogo();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        assertEquals("欢迎来到Security", ((TextView) phone.find("dl_sdk_privacy_title")).getText().toString());

        // Agreeing closes the dialog and moves on to the game activity.
        phone.click("dl_sdk_privacy_agree");
        phone.settle();
        assertFalse(dialog.isShowing());
        assertEquals("org.cocos2dx.lua.AppActivity", phone.top().getClass().getName());
        // agreeing fetches the privacy version as the baseline
        TestServer.idleUntil(() -> "1".equals(LauncherSharedUtils.getPrivacyVersion(phone.app)));
        assertTrue(LauncherSharedUtils.getPrivacyIsAgree(phone.app));
        assertEquals("1", LauncherSharedUtils.getPrivacyVersion(phone.app));
    }

    @Test
    public void firstStartDisagreeEndsApp() throws Exception {
        startAndWaitForLogo();
        phone.click("dl_sdk_privacy_disagree");
        phone.settle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(LauncherSharedUtils.getPrivacyIsAgree(phone.app));
    }

    @Test
    public void laterStartGoesStraightToGameAndNewerStrongVersionShowsUpdateDialogNextTime() throws Exception {
        // The six values, in the order restartProcess reads them back, are: agreed, confirmed
        // version, latest version, strong-update flag, from-API flag and session version. Here the
        // user has agreed to version 1.
        LauncherSharedUtils.commitPrivacyState(phone.app, true, "1", "1", false, true, "1");
        // The server now reports version 2, newer than the confirmed 1.
        server.privacyVersion = 2;
        startAndWaitForLogo();
        // No dialog on this start: the newer version only sets the update flag and the latest
        // value while the game runs.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("org.cocos2dx.lua.AppActivity", phone.top().getClass().getName());
        // The answer arrives in the background, so the test waits until the flag is set.
        TestServer.idleUntil(() -> LauncherSharedUtils.getPrivacyIsUpdate(phone.app));
        assertEquals("2", LauncherSharedUtils.getPrivacyLatest(phone.app));

        // the next cold start shows the update dialog first
        restartProcess();
        phone = new Phone();
        startAndWaitForLogo();
        assertEquals("重要提示", ((TextView) phone.find("dl_sdk_privacy_title")).getText().toString());
        phone.click("dl_sdk_privacy_agreement"); // the updated agreement opens at the new version
        phone.settle();
        assertTrue(phone.top() instanceof PrivacyWebView);
        assertTrue(phone.top().getIntent().getStringExtra("dl_sdk_privacy_url").endsWith("privacy_version=2"));
        phone.click("dl_sdk_close_webview");
        phone.settle();
        assertTrue(phone.top() instanceof SplashActivity); // hidden by the page, not ended
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        Thread.sleep(600); // past the dialog's double-click guard
        phone.click("dl_sdk_privacy_agree");
        phone.settle();
        // Agreeing confirms version 2 and clears the update flag, so the next start goes straight
        // in.
        assertEquals("2", LauncherSharedUtils.getPrivacyVersion(phone.app));
        assertFalse(LauncherSharedUtils.getPrivacyIsUpdate(phone.app));
    }

    @Test
    public void iconTappedWhileRunningReturnsToTheGame() throws Exception {
        LauncherSharedUtils.commitPrivacyState(phone.app, true, "1", "1", false, true, "1");
        startAndWaitForLogo();
        // A second splash instance that is not the task root, as when the launcher icon is tapped
        // while the app is running.
        ActivityController<SplashActivity> again = Robolectric.buildActivity(SplashActivity.class);
        shadowOf(again.get()).setIsTaskRoot(false);
        again.setup();
        // It finishes itself and forwards to the game activity instead of replaying the logo.
        assertTrue(again.get().isFinishing());
        assertEquals("org.cocos2dx.lua.AppActivity",
                shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The launcher's process state starts over; what it saved stays. */
    private void restartProcess() {
        // Every saved field is read before onRevoked and committed again after it, so only the
        // launcher's process state is reset.
        boolean agree = LauncherSharedUtils.getPrivacyIsAgree(phone.app);
        String confirmed = LauncherSharedUtils.getPrivacyVersion(phone.app);
        String latest = LauncherSharedUtils.getPrivacyLatest(phone.app);
        boolean strong = LauncherSharedUtils.getPrivacyIsUpdate(phone.app);
        boolean fromApi = LauncherSharedUtils.getPrivacyFromApi(phone.app);
        String session = LauncherSharedUtils.getPrivacySessionVersion(phone.app);
        PrivacyUpdateManager.onRevoked(phone.app);
        LauncherSharedUtils.commitPrivacyState(phone.app, agree, confirmed, latest, strong, fromApi, session);
    }

    @Test
    public void missingVideoFallsBackToStaticLogoThenPrivacy() throws Exception {
        phone.launchApp(); // the logo video isn't shipped: the player reports an error
        // The failed video puts the static logo in its place, and the privacy dialog waits for the
        // logo time to pass.
        assertEquals(View.VISIBLE, phone.find("dl_sdk_launcher_static_logo_img").getVisibility());
        assertFalse(ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
        phone.click("dl_sdk_launcher_music_switch"); // muted, and remembered for the next start
        phone.settle();
        assertTrue(LauncherSharedUtils.getMusicSwitch(phone.app));
        phone.waitFor(2000);
        phone.settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
    }

    @Test
    public void versionImageOpensAgeDialogAndClosingResumes() throws Exception {
        phone.launchApp();
        phone.click("dl_sdk_launcher_version_info");
        phone.settle();
        Dialog age = ShadowDialog.getLatestDialog();
        assertTrue(age instanceof SuitableAgeDialog);
        assertTrue(((TextView) phone.find("message")).getText().toString().contains("本游戏适合8岁以上"));
        phone.waitFor(3000); // the logo time ends while the age dialog is open: no privacy dialog yet
        assertTrue(ShadowDialog.getLatestDialog() == age);
        // Closing the age dialog lets the start continue to the privacy dialog, since the logo
        // time has already run out.
        phone.click("positive");
        phone.settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
    }
}
