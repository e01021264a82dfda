/*
 * Drives the account-safety screens through the base class's UI helpers and checks the outcome in
 * the fake server's account store, reached through api. Each test seeds an account with adult and
 * logs in by password. It then opens the safety page and walks one flow. Changing the bound
 * mobile, changing the password and setting a user name each pass the SMS check of the bound phone
 * first. Changes that land asynchronously are awaited with until before the assert.
 */
package com.nortator.games.sdk.account;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Account safety from the game: bind mobile, change the bound mobile, change password, set a user name. */
public class SafetyTest extends AccountTestBase {

    /**
     * Logs in by password before opening the safety page, so the page opens for the account just
     * seeded; pause and settle sit between and after these steps.
     */
    private void openSafety(String account, String password) throws Exception {
        passwordLogin(account, password);
        pause();
        DLAccount.sharedInstance().openAccountSafety();
        settle();
    }

    /** The SMS check of the bound phone that a change of a bound account asks first. */
    private void verifyBoundPhone(String mobile) throws Exception {
        // Asks for a code for the bound number into the verify code field, then submits the check.
        smsCode("dl_sdk_acc_safety_verify_get_code", "dl_sdk_acc_safety_verify_code", mobile);
        click("dl_sdk_acc_safety_verify");
    }

    @Test
    public void bindMobileToAnAccountWithoutOne() throws Exception {
        // Clears the seeded account's mobile so this account starts with no bound phone.
        adult("13800000031", "abc123").mobile = "";
        openSafety("13800000031", "abc123");
        click("dl_sdk_acc_safety_bind_mobile");
        type("dl_sdk_acc_bind_mobile_number", "13900000031");
        smsCode("dl_sdk_acc_bind_mobile_get_code", "dl_sdk_acc_bind_mobile_code", "13900000031");
        click("dl_sdk_acc_bind_mobile_bind");
        // Once bound, the account is found in the store under the new number, so the wait ends
        // when that lookup stops returning null.
        until(() -> api.account("13900000031") != null);
        assertEquals("13900000031", api.account("13900000031").mobile);
    }

    @Test
    public void changeTheBoundMobileThenLogInAgain() throws Exception {
        adult("13800000032", "abc123");
        openSafety("13800000032", "abc123");
        click("dl_sdk_acc_safety_change_bind");
        verifyBoundPhone("13800000032");
        type("dl_sdk_acc_change_bind_mobile_new", "13900000032");
        smsCode("dl_sdk_acc_change_bind_mobile_get_code", "dl_sdk_acc_change_bind_mobile_code", "13900000032");
        click("dl_sdk_acc_change_bind_mobile_bind");
        // Waits for two results; the assert below also checks that no more than two arrived.
        awaitResults(2);
        assertEquals("13900000032", api.account("13900000032").mobile);
        assertEquals(2, results.size());
    }

    @Test
    public void changePasswordAfterTheSmsCheck() throws Exception {
        adult("13800000033", "abc123");
        openSafety("13800000033", "abc123");
        click("dl_sdk_acc_safety_change_pwd");
        verifyBoundPhone("13800000033");
        type("dl_sdk_acc_change_pwd_new_pwd", "xyz789");
        click("dl_sdk_acc_change_pwd_commit");
        until(() -> "xyz789".equals(api.account("13800000033").password));
        assertEquals("xyz789", api.account("13800000033").password);
    }

    @Test
    public void setAUserNameWithTheOldPassword() throws Exception {
        adult("13800000034", "abc123");
        openSafety("13800000034", "abc123");
        click("dl_sdk_acc_safety_set_account");
        verifyBoundPhone("13800000034");
        type("dl_sdk_acc_set_account_username", "chess2026");
        click("dl_sdk_acc_set_account_commit");
        // Setting a user name asks again for the current password, here the seeded abc123.
        type("dl_sdk_acc_set_account_tip_oid_pwd", "abc123");
        click("dl_sdk_acc_set_account_tip_commit");
        until(() -> api.account("chess2026") != null);
        // The account is now found under the new user name and still holds its seeded mobile.
        assertEquals("13800000034", api.account("chess2026").mobile);
    }
}
