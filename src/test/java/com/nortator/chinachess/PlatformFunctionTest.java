/*
 * Drives the static calls on PlatformFunction under Robolectric. Each test gets a fresh Phone with
 * the game started and the SdkServer it talks to. A test makes a call, then phone.settle() lets
 * the main looper run before it checks the result. Results are checked as dialogs, window flags,
 * intents, stored flags or lines printed toward Lua.
 */
package com.nortator.chinachess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Vibrator;
import android.view.WindowManager;
import android.widget.TextView;

import com.nortator.games.sdk.launcher.ui.PrivacyWebView;
import com.nortator.games.sdk.launcher.utils.LauncherSharedUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import sdkserver.AccountApi;
import sdkserver.SdkServer;

/** The calls that Lua makes on PlatformFunction, with the game started from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class PlatformFunctionTest {
    /**
     * Shared by every test in the class; both are rebuilt in startGame before each test.
     */
    private Phone phone;
    private SdkServer server;

    @Before
    public void startGame() throws Exception {
        phone = new Phone();
        // The returned server's public fields, such as latestVersionCode, change what the SDK is
        // told in later calls.
        server = phone.startGame();
    }

    @After
    public void stop() {
        // JUnit runs this even when a test fails, so no server or phone carries into the next
        // test.
        server.stop();
        phone.close();
    }

    @Test
    public void dialogsShowAndRetryReachesLua() throws Exception {
        PlatformFunction.showMsgDialog("网络异常");
        phone.settle();
        assertEquals("网络异常", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // button1 is the id name of an AlertDialog's positive button; tapping it closes the
        // message dialog before the retry dialog opens.
        phone.click("button1");
        PlatformFunction.createRepeateDialog();
        phone.settle();
        // The retry dialog's positive button is what reaches Lua; the second settle lets that
        // callback run before the print is checked.
        phone.click("button1");
        phone.settle();
        assertTrue(phone.printed("Java_call_repeat_unzip "));
    }

    @Test
    public void deviceInfoAnswersFromTheDeviceAndConfig() throws Exception {
        // Sticky, so a later registerReceiver still sees it: level 45 of scale 100 gives 45 / 100
        // = 0.45.
        phone.app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100));
        phone.settle();
        assertEquals(0.45f, PlatformFunction.getBatteryLevel(), 0.001f);
        assertEquals("1001", PlatformFunction.getConfigStringValue("dl_sdk_gameid"));
        assertFalse(PlatformFunction.getMobileId().isEmpty());
        assertFalse(PlatformFunction.checkIsEmulator());
        assertEquals(1f, PlatformFunction.getFontSize(), 0f);
        PlatformFunction.shake();
        assertEquals(300, shadowOf((Vibrator) phone.app.getSystemService(Vibrator.class)).getMilliseconds());
        PlatformFunction.setScreenSecureEnabled(true);
        phone.settle();
        // FLAG_SECURE must be set on the window of the activity now on top, not just requested.
        assertTrue((phone.top().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }

    @Test
    public void privacyPagesOpenAndTheFlagIsStored() throws Exception {
        // Flag 0 is stored as not agreed, which the launcher's shared utils read back as false.
        PlatformFunction.setPrivacyFlag(0);
        assertFalse(LauncherSharedUtils.getPrivacyIsAgree(phone.app));
        PlatformFunction.showPrivacyAgreement();
        phone.settle();
        assertTrue(phone.top() instanceof PrivacyWebView);
    }

    @Test
    public void updateCheckTellsLuaWhetherANewVersionExists() throws Exception {
        PlatformFunction.checkVersionUpdate();
        // Against the server's default latest version the check reports the current build as
        // newest.
        assertTrue(phone.await("curIsNewVersion "));
        // Raising the server's latest to version code 2 makes the same call report an update.
        server.latestVersionCode = 2;
        server.latestVersionName = "1.1";
        PlatformFunction.checkVersionUpdate();
        assertTrue(phone.await("hasNewVersion "));
        // and the SDK shows what the new version brings
        assertEquals("1.1 版本更新", ((TextView) phone.find("log")).getText().toString());
    }

    @Test
    public void clipboardCopyReachesLuaAndReadsBack() throws Exception {
        PlatformFunction.copyText("邀请码 8848");
        phone.settle();
        assertTrue(phone.printed("Java_call_copySucess "));
        assertEquals("邀请码 8848", PlatformFunction.getCopyText());
    }

    @Test
    public void linksOpenInTheBrowser() throws Exception {
        // Neither link is handled in the app; both intents land in phone.outside.
        PlatformFunction.openUrl("https://example.com/rules");
        PlatformFunction.joinQQGroup("mqqapi://card/show_pslcard?uin=1");
        phone.settle();
        assertTrue(phone.outside.stream().anyMatch(i -> Intent.ACTION_VIEW.equals(i.getAction())
                && "https://example.com/rules".equals(i.getDataString())));
        // The QQ link must carry FLAG_ACTIVITY_NEW_TASK as well as its own scheme.
        assertTrue(phone.outside.stream().anyMatch(i -> i.getDataString().startsWith("mqqapi:")
                && (i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0));
    }

    @Test
    public void loginResultReachesLuaThroughTheGamesCallback() throws Exception {
        // The account is made complete with real-name data so the login goes straight through to
        // the game's callback.
        AccountApi.Account account = AccountApi.of(server).register("13800000009", "abc123");
        account.realName = "张三";
        account.idNumber = "11010519491231002X";
        account.realNameStatus = 1;
        Thread.sleep(1100); // the SDK ignores a second login call within a second
        PlatformFunction.login(1);
        phone.settle();
        // This click selects the password login form, whose fields are then filled before commit.
        phone.click("dl_sdk_acc_common_login_pwd");
        phone.type("dl_sdk_acc_common_login_acc", "13800000009");
        phone.type("dl_sdk_acc_common_login_pwd", "abc123");
        phone.click("dl_sdk_acc_common_login_commit");
        assertTrue(phone.await("Java_call_login_back_param1 1"));
    }

    @Test
    public void cryptoCallsRoundTrip() {
        // The ciphertext must differ from the input, and decrypting it must give the input back.
        String sealed = PlatformFunction.AESEncrypt("棋谱 1. 炮二平五");
        assertNotEquals("棋谱 1. 炮二平五", sealed);
        assertEquals("棋谱 1. 炮二平五", PlatformFunction.AESDecrypt(sealed));
        // ROT47 turns only the printable ASCII 33..126 and undoes itself
        assertEquals("96==@ 中", PlatformFunction.Rot47Manager("hello 中"));
        // Applying it again restores the input: '9' (57) maps to 33 + (57 − 33 + 47) % 94 = 104,
        // 'h', while the space and 中 pass through both times.
        assertEquals("hello 中", PlatformFunction.Rot47Manager("96==@ 中"));
    }

    @Test
    public void pageEventsAndExitGoThroughTheGame() throws Exception {
        PlatformFunction.reportPageEvent("进入大厅");
        phone.settle();
        assertTrue(phone.printed("Java_call_doReportPageEvent 进入大厅"));
        // The activity is captured before exitGame so that it is the game activity that is checked
        // as finishing.
        android.app.Activity game = phone.top();
        PlatformFunction.exitGame();
        assertTrue(game.isFinishing());
    }
}
