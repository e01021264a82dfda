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
import com.nortator.games.sdk.launcher.ui.SplashActivity;
import com.nortator.games.sdk.launcher.ui.SuitableAgeDialog;
import com.nortator.games.sdk.launcher.utils.LauncherSharedUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import sdkserver.SdkServer;
import sdkserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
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

    private void startAndWaitForLogo() throws Exception {
        phone.launchApp();
        assertTrue(phone.top() instanceof SplashActivity);
        phone.waitFor(2000); // the static logo's 2 s (the logo video isn't shipped)
        phone.settle();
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
    public void missingVideoFallsBackToStaticLogoThenPrivacy() throws Exception {
        phone.launchApp(); // the logo video isn't shipped: the player reports an error
        assertEquals(View.VISIBLE, phone.find("dl_sdk_launcher_static_logo_img").getVisibility());
        assertFalse(ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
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
        phone.click("positive");
        phone.settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
    }
}
