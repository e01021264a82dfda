/*
 * Checks the input rules and result parsing that the account flows depend on. These are the
 * account and phone rules with their masked phone display, an SMS code that expires right away, a
 * password too short to be sent, and the real-name and adult flags read from a login answer.
 */
package com.nortator.games.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.utils.AccUtils;

import org.junit.Test;

/** The input rules and the result parsing the account jobs rest on. */
public class RulesTest extends AccountTestBase {

    @Test
    public void accountAndPhoneRules() {
        // Letters with digits pass and an underscore fails; letters alone fail the custom-account
        // check, and an 11-digit number is refused as a custom account.
        assertTrue(AccUtils.setAccount("chess2026"));
        assertFalse(AccUtils.setAccount("chess_2026"));
        assertFalse(AccUtils.checkCustomAccount("chessonly"));
        assertTrue(AccUtils.setCustomAccount("chess2026"));
        assertFalse(AccUtils.setCustomAccount("13800000001"));
        // The middle four digits are masked, so "13800000001" is shown as "138****0001".
        assertEquals("138****0001", AccUtils.setEncryptPhone("13800000001"));
    }

    @Test
    public void anExpiredSmsCodeIsRefused() throws Exception {
        // A lifetime of 0 makes every issued code expired; the short sleep below makes sure some
        // time has passed before the code is sent.
        api.codeLifetimeMillis = 0;
        pause();
        DLLogin.sharedInstance().login(1);
        settle();
        type("dl_sdk_acc_verify_input_phone_num", "13800000061");
        smsCode("dl_sdk_acc_verify_get_code", "dl_sdk_acc_verify_code", "13800000061");
        Thread.sleep(5);
        click("dl_sdk_acc_verify_login");
        // the server took the code (it holds once) and refused it
        until(() -> api.lastCode("13800000061").isEmpty());
        assertTrue(api.lastCode("13800000061").isEmpty());
        assertNull(page("AUTH_REAL_NAME"));
        assertTrue(results.isEmpty());
    }

    @Test
    public void aPasswordShorterThanSixIsNotSent() throws Exception {
        api.register("13800000062", "abc12"); // the server would take it
        pause();
        DLLogin.sharedInstance().login(1);
        settle();
        click("dl_sdk_acc_common_login_pwd");
        type("dl_sdk_acc_common_login_acc", "13800000062");
        type("dl_sdk_acc_common_login_pwd", "abc12");
        click("dl_sdk_acc_common_login_commit");
        // Gives any request a sent password would make about 3.5 s to arrive; neither a result nor
        // a session appears, so nothing was sent.
        Thread.sleep(1500);
        phone.waitFor(2000);
        settle();
        assertTrue(results.isEmpty());
        assertFalse(server.sessions.containsValue(String.valueOf(api.account("13800000062").id)));
    }

    @Test
    public void realNameStatusAndAdultFlagComeFromTheLoginResult() throws Exception {
        // A login answer with code 0, real-name level 2 and a real-name info of status 1 and adult
        // true.
        String realNamed = "{\"code\":0,\"sdktoken\":\"t\",\"userinfo\":{\"id\":7},\"bindinfo\":{\"realname\":"
                + "{\"realnamelevel\":2,\"realnameinfo\":{\"status\":1,\"adult\":true}}}}";
        // Parses the answer directly into the shared Account; the callbacks are left empty because
        // the test reads only the flags set by parsing.
        AccountNetwork.getInstance().channelCreateLoginResult(game, realNamed, new Bundle(), new OnRequestCallback() {
            @Override
            public void onRequestSuccess(Object result, Bundle data) {
            }

            @Override
            public void onRequestFailed(int errorCode, String message) {
            }
        });
        assertTrue(Account.getInstance().isRealName());
        assertTrue(Account.getInstance().isAdult());
        assertTrue(DLLogin.sharedInstance().isRealName());
    }
}
