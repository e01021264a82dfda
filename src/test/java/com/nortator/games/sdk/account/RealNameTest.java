/*
 * Covers real-name authentication started by the game and the anti-addiction tips shown to a
 * minor. The form refuses an ID number it rejects without reporting anything, accepts a valid one,
 * stores the result, and shows the result page when called again. Closing the form first asks
 * whether to give up. For a minor, the tip's time left counts down on a timer shared across tests,
 * so each test cancels it afterwards.
 */
package com.nortator.games.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.nortator.chinachess.PlatformFunction;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.utils.AuthTimer;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Real-name authentication from the game, its result page and abandon tip; the anti-addiction tips. */
public class RealNameTest extends AccountTestBase {
    /**
     * Each real-name result the game callback receives, in order.
     */
    private final List<RealNameInfo> realNames = new ArrayList<>();

    @After
    public void stopTimer() {
        // AuthTimer is one shared instance that keeps counting with the wall clock, so it is
        // stopped before the next test starts.
        AuthTimer.getInstance().cancelTimer();
    }

    private void loginWithoutRealName(String mobile) throws Exception {
        api.register(mobile, "abc123");
        // A real-name level of 0 makes the login report no real name, so the next call opens the
        // form.
        api.realNameLevel = 0;
        passwordLogin(mobile, "abc123");
        pause();
        DLAccount.sharedInstance().authRealName(realNames::add);
        settle();
    }

    @Test
    public void authFormChecksTheIdThenTheResultPageShowsIt() throws Exception {
        loginWithoutRealName("13800000021");
        assertNotNull(awaitPage("AUTH_REAL_NAME"));
        type("dl_sdk_acc_auth_name", "赵六");
        type("dl_sdk_acc_auth_id_number", "110105194912310021");
        // The form refuses this ID number on the spot and reports nothing to the game.
        click("dl_sdk_acc_auth_commit");
        assertTrue(realNames.isEmpty());
        type("dl_sdk_acc_auth_id_number", "11010519491231002X");
        // Waits a second before committing again, so the second commit is not dropped as a repeat.
        pause();
        click("dl_sdk_acc_auth_commit");
        until(() -> !realNames.isEmpty());
        assertEquals(1, realNames.size());
        assertEquals(1, realNames.get(0).getStatus());
        assertTrue(realNames.get(0).getAdult());
        // The accepted result is also kept in the local store as adult.
        assertTrue(SqliteUtils.getInstance().getRealNameInfo(game).getAdult());
        pause();
        // Once the account is authenticated, calling authRealName again shows the result page
        // instead of the form.
        DLAccount.sharedInstance().authRealName(realNames::add);
        assertNotNull(awaitPage("REAL_NAME_RESULT"));
        assertEquals("已实名认证", ((TextView) view("REAL_NAME_RESULT", "dl_sdk_acc_auth_result_text")).getText().toString());
    }

    @Test
    public void closingTheFormAsksBeforeGivingUp() throws Exception {
        pause();
        DLLogin.sharedInstance().login(1);
        settle();
        type("dl_sdk_acc_verify_input_phone_num", "13800000022");
        smsCode("dl_sdk_acc_verify_get_code", "dl_sdk_acc_verify_code", "13800000022");
        click("dl_sdk_acc_verify_login");
        assertNotNull(awaitPage("AUTH_REAL_NAME"));
        // Closing the form opens the give-up tip first; giving up then closes the form without any
        // login result.
        click("dl_sdk_core_base_title_close");
        assertNotNull(awaitPage("TIP_CLOSE_AUTH"));
        click("dl_sdk_acc_auth_close_tip_give_up");
        until(() -> page("AUTH_REAL_NAME") == null);
        assertNull(page("AUTH_REAL_NAME"));
        assertTrue(results.isEmpty());
    }

    @Test
    public void aMinorGetsTheTimeTipsOfTheAntiAddictionTimer() throws Exception {
        // the timer counts the 6 s down to 5 minutes left, one a second (wall clock)
        api.minorSecondsLeft = 306;
        // This ID number on the server account makes the login report a minor.
        adult("13800000023", "abc123").idNumber = "110105201501010017";
        // Setting the local adult flag to true first means the false read after login can only
        // come from the login result.
        Account.getInstance().setAdult(true);
        passwordLogin("13800000023", "abc123");
        assertEquals(1, results.size());
        assertTrue(PlatformFunction.isRealName());
        assertFalse(PlatformFunction.isAdult());
        assertNotNull(awaitPage("TIP"));
        // The first tip says 10分钟 left; the test polls until the countdown text reaches 5分钟.
        assertTrue(tip().contains("10分钟"));
        until(() -> tip().contains("5分钟"));
        assertTrue(tip().contains("5分钟"));
    }

    private String tip() {
        // Returns "" while the tip is not shown, so the polling above keeps waiting rather than
        // failing.
        return page("TIP") == null ? "" : ((TextView) view("TIP", "dl_sdk_acc_tip_text")).getText().toString();
    }
}
