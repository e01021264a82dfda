/*
 * Covers where the login entry points end up when a route cannot finish, how an account call made
 * with a session the server no longer knows leads to a re-login, and how the login panel switches
 * to another account. Each test reaches the SDK through DLLogin or DLAccount, as the game does,
 * and then taps the pages by view id.
 */
package com.nortator.games.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;

/** Where one-key and WeChat login fall back to, re-login after an expired token, switching account. */
public class FallbackTest extends AccountTestBase {

    @Test
    public void oneKeyAndWeChatLoginFallBackToTheLandingPage() throws Exception {
        pause();
        // Calling login with no argument opens the landing page.
        DLLogin.sharedInstance().login();
        settle();
        assertNotNull(awaitPage("LANDING"));
        // no SIM: the one-key button stays hidden, the other ways show
        assertEquals(View.GONE, view("LANDING", "dl_sdk_acc_channel_login").getVisibility());
        assertEquals(View.VISIBLE, view("LANDING", "dl_sdk_acc_common_login").getVisibility());
        // Ticks the privacy box before choosing a way to log in.
        click("dl_sdk_acc_login_privacy_checkbox");
        click("dl_sdk_acc_wechat_login");
        // WeChat is not installed: the landing page stays and no login result comes
        assertNotNull(awaitPage("LANDING"));
        // No result means the game callback was never called.
        assertTrue(results.isEmpty());
    }

    @Test
    public void expiredTokenOpensTheReLoginTipThatLogsInAgain() throws Exception {
        adult("13800000011", "abc123");
        passwordLogin("13800000011", "abc123");
        // Dropping every server session makes the token the SDK holds unknown to the server, so
        // the next account request fails as expired.
        server.sessions.clear();
        pause();
        DLAccount.sharedInstance().openAccountSafety();
        settle();
        click("dl_sdk_acc_safety_change_pwd");
        assertNotNull(awaitPage("TIP_RE_LOGIN"));
        click("dl_sdk_acc_re_login_login");
        // The re-login adds a second result, code 0, after the first login's result.
        awaitResults(2);
        assertEquals(2, results.size());
        assertEquals(0, results.get(1).getResultCode());
    }

    @Test
    public void showLoginPanelSwitchesAccountAndBackReturnsToTheGame() throws Exception {
        adult("13800000012", "abc123");
        adult("13800000013", "abc123");
        passwordLogin("13800000012", "abc123");
        pause();
        DLLogin.sharedInstance().showLoginPanel(true, "", true);
        settle();
        assertNotNull(awaitPage("LANDING"));
        // Going back to the game from the panel reports result code 2.
        click("dl_sdk_acc_login_back_game");
        awaitResults(2);
        assertEquals(2, results.size());
        assertEquals(2, results.get(1).getResultCode());
        // the panel again: another account through the stored accounts' "other login"
        pause();
        DLLogin.sharedInstance().showLoginPanel(true, "", true);
        settle();
        // The box may still be ticked from the first opening, and a click would untick it, so it
        // is clicked only when unchecked.
        if (!((CheckBox) shown("dl_sdk_acc_login_privacy_checkbox")).isChecked()) click("dl_sdk_acc_login_privacy_checkbox");
        click("dl_sdk_acc_common_login");
        click("dl_sdk_acc_switch_acc_other_login");
        click("dl_sdk_acc_common_login_pwd");
        type("dl_sdk_acc_common_login_acc", "13800000013");
        type("dl_sdk_acc_common_login_pwd", "abc123");
        click("dl_sdk_acc_common_login_commit");
        awaitResults(3);
        assertEquals(0, results.get(2).getResultCode());
        // Session values are account ids as strings, so this checks that the server now has a
        // session for the second account.
        assertTrue(server.sessions.containsValue(String.valueOf(api.account("13800000013").id)));
    }
}
