/*
 * Drives the account SDK's login panel through its pages as a user would: password login,
 * register, SMS-code login, forgot password, the stored-account list, repeated wrong passwords,
 * and an interrupted store upgrade. The test starts each flow by calling DLLogin, taps views by
 * id, and waits for the game callback's results. It checks those results along with the server's
 * accounts and sessions and the local store.
 */
package com.nortator.games.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.nortator.chinachess.PlatformFunction;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.storage.Sqlite;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import org.junit.Test;

import java.io.File;

/** The login panel: password, register, SMS code, forgot password, stored accounts, wrong passwords. */
public class LoginPanelTest extends AccountTestBase {

    @Test
    public void passwordLoginReachesTheGameWithTheVerifyToken() throws Exception {
        adult("13800000001", "abc123");
        // Clears the local real-name and adult flags first, so the true values checked after login
        // can only come from the login itself.
        Account.getInstance().setRealName(false);
        Account.getInstance().setAdult(false);
        passwordLogin("13800000001", "abc123");
        // what the game asks of the account that logged in
        assertTrue(PlatformFunction.isRealName());
        assertTrue(PlatformFunction.isAdult());
        assertEquals(1, results.size());
        assertEquals(0, results.get(0).getResultCode());
        // The result carries a non-empty verify token for the game.
        assertFalse(results.get(0).getVerifyToken().isEmpty());
        assertTrue(server.sessions.containsValue(String.valueOf(api.account("13800000001").id)));
    }

    @Test
    public void registerWithSmsCodeThenRealNameLogsIn() throws Exception {
        pause();
        // Opens the panel directly rather than through login, then walks from the landing page to
        // the register page.
        DLLogin.sharedInstance().showLoginPanel(false, "", true);
        settle();
        click("dl_sdk_acc_login_privacy_checkbox");
        click("dl_sdk_acc_common_login");
        click("dl_sdk_acc_common_login_pwd");
        click("dl_sdk_acc_common_login_register");
        type("dl_sdk_acc_register_phone_num", "13800000002");
        type("dl_sdk_acc_register_password", "pass1234");
        click("dl_sdk_acc_register_privacy_checkbox");
        // The register page needs the SMS code the server issued for this number before it can be
        // submitted.
        smsCode("dl_sdk_acc_register_get_code", "dl_sdk_acc_register_verify_code", "13800000002");
        click("dl_sdk_acc_register_commit");
        // A newly registered account has no real name yet, so the real-name form opens before any
        // login result.
        assertNotNull(awaitPage("AUTH_REAL_NAME"));
        type("dl_sdk_acc_auth_name", "李四");
        type("dl_sdk_acc_auth_id_number", "11010519491231002X");
        click("dl_sdk_acc_auth_commit");
        awaitResults(1);
        // The server holds the password exactly as typed on the register page.
        assertEquals("pass1234", api.account("13800000002").password);
        assertEquals(1, results.size());
        assertEquals(0, results.get(0).getResultCode());
    }

    @Test
    public void smsCodeLoginOfANewPhoneAsksForRealNameFirst() throws Exception {
        pause();
        DLLogin.sharedInstance().login(1);
        settle();
        // For login(1) with no stored account, the SMS-code page is shown first, so the phone
        // field is typed without any extra tap.
        type("dl_sdk_acc_verify_input_phone_num", "13800000003");
        smsCode("dl_sdk_acc_verify_get_code", "dl_sdk_acc_verify_code", "13800000003");
        click("dl_sdk_acc_verify_login");
        assertNotNull(awaitPage("AUTH_REAL_NAME"));
        type("dl_sdk_acc_auth_name", "王五");
        type("dl_sdk_acc_auth_id_number", "11010519491231002X");
        click("dl_sdk_acc_auth_commit");
        awaitResults(1);
        // A real-name status of 1 on the server account means the form was accepted.
        assertEquals(1, api.account("13800000003").realNameStatus);
        assertEquals(1, results.size());
        assertTrue(PlatformFunction.isRealName());
    }

    @Test
    public void forgotPasswordResetsItWithAnSmsCode() throws Exception {
        adult("13800000004", "oldpass1");
        pause();
        DLLogin.sharedInstance().login(1);
        settle();
        click("dl_sdk_acc_common_login_pwd");
        click("dl_sdk_acc_common_login_forget_pwd");
        type("dl_sdk_acc_verify_input_phone_num", "13800000004");
        smsCode("dl_sdk_acc_verify_get_code", "dl_sdk_acc_verify_code", "13800000004");
        click("dl_sdk_acc_verify_commit");
        type("dl_sdk_acc_reset_pwd_new_pwd", "newpass2");
        click("dl_sdk_acc_reset_pwd_commit");
        // Waits until the reset page has closed, which happens after the new password is
        // committed.
        until(() -> page("REST_PASSWORD") == null);
        assertEquals("newpass2", api.account("13800000004").password);
        assertNull(page("REST_PASSWORD"));
    }

    @Test
    public void storedAccountsSwitchAndDelete() throws Exception {
        adult("13800000005", "abc123");
        adult("13800000006", "abc123");
        passwordLogin("13800000005", "abc123");
        passwordLogin("13800000006", "abc123");
        // Each successful password login stores its account, so two logins leave two entries.
        assertEquals(2, AccUtils.getSwitchAccountData(game).size());
        pause();
        DLLogin.sharedInstance().login(1);
        settle();
        // With stored accounts, login(1) opens the stored-account list instead of the login form.
        assertNotNull(awaitPage("SWITCH_ACCOUNT"));
        // the first row is the current account, which can't be deleted; the second can
        row(1, "dl_sdk_acc_switch_acc_item_delete").performClick();
        settle();
        // Only the deleted row's account leaves the store; the current account stays.
        assertEquals(1, AccUtils.getSwitchAccountData(game).size());
        pause();
        // Tapping the remaining row logs in with it, which adds the third result after the two
        // logins.
        row(0, "dl_sdk_acc_switch_acc_item_main_layout").performClick();
        awaitResults(3);
        assertEquals(3, results.size());
        assertEquals(0, results.get(2).getResultCode());
    }

    @Test
    public void anUpgradeStoppedHalfWayEndsOnTheNextStart() throws Exception {
        // the store as an upgrade from version 1 leaves it when it stops after its first two columns
        File store = new File(PlatformUtils.getRootFile(game), "NortaTor/DB/" + Sqlite.DB_NAME);
        // Deleting the store lets the next init create it fresh at the current version.
        assertTrue(store.delete());
        Sqlite.getInstance().init(game);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(store.getPath(), null, 0);
        db.execSQL("ALTER TABLE dl_sdk_acc ADD COLUMN user_info_punish_status LONG default 0");
        db.execSQL("ALTER TABLE dl_sdk_acc ADD COLUMN anti_addiction_status LONG default 0");
        db.close();
        // Recording version 1 makes the next init run the upgrade from version 1 over a table that
        // already has the two added columns; the version check and the later login show that the
        // upgrade finished.
        AccSharedUtils.setDBVersion(game, 1);
        Sqlite.getInstance().init(game);
        assertEquals(Sqlite.DB_VERSION, AccSharedUtils.getDBVersion(game));
        adult("13800000008", "abc123");
        passwordLogin("13800000008", "abc123");
        // After the upgrade the store still takes the login's account, and it is the only one.
        assertEquals(1, SqliteUtils.getInstance().getAccList().size());
    }

    /**
     * Builds the row's view through the adapter with no view to reuse, so the listeners the
     * adapter sets run when it is clicked, not the views on screen.
     */
    private android.view.View row(int position, String id) throws Exception {
        android.widget.ListView list = (android.widget.ListView) phone.find("dl_sdk_acc_switch_acc_listview");
        return list.getAdapter().getView(position, null, list).findViewById(com.nortator.games.sdk.core.utils.ResourcesUtil.getId(id));
    }

    @Test
    public void threeWrongPasswordsOpenThePasswordErrorTip() throws Exception {
        adult("13800000007", "abc123");
        pause();
        DLLogin.sharedInstance().login(1);
        settle();
        click("dl_sdk_acc_common_login_pwd");
        type("dl_sdk_acc_common_login_acc", "13800000007");
        type("dl_sdk_acc_common_login_pwd", "wrong1");
        // Commits the same wrong password three times, pausing before each commit so none is
        // dropped as a repeat within one second.
        for (int i = 0; i < 3; i++) {
            pause();
            click("dl_sdk_acc_common_login_commit");
        }
        assertNotNull(awaitPage("PASSWORD_ERROR_TIP"));
        // Wrong passwords never reach the game callback.
        assertTrue(results.isEmpty());
    }
}
