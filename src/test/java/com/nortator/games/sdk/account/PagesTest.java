/*
 * Checks the SDK entry points that hand the user to another page: authorised H5 login sends a view
 * Intent out of the app, while unregister and feedback open the app's web page. It also checks
 * that accounts synced from the game are stored once. Outgoing Intents and the top activity are
 * read from the Phone helper.
 */
package com.nortator.games.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.storage.SqliteUtils;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/** Authorised H5 login, unregister and feedback open their pages; old accounts are synced once. */
public class PagesTest extends AccountTestBase {

    /** The address of the app's web page on top, or "". */
    private String webPage() {
        // String.valueOf turns a missing extra into "null", which contains neither page path, so
        // polling on it stays false until the page opens.
        return phone.top() == null ? "" : String.valueOf(phone.top().getIntent().getStringExtra("CORE_WEBVIEW_UEL"));
    }

    @Test
    public void authorisedLoginUnregisterAndFeedbackOpenTheirPages() throws Exception {
        adult("13800000051", "abc123");
        passwordLogin("13800000051", "abc123");
        pause();
        DLLogin.sharedInstance().authLogin("象棋网页版", "https://h5.chess.example/login");
        settle();
        click("dl_sdk_acc_agree_authorize");
        // phone.outside holds the Intents sent out of the app; the last one is the browser Intent
        // the agree button sent.
        until(() -> !phone.outside.isEmpty());
        Intent browser = phone.outside.get(phone.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser is sent to the given address with a code query parameter added.
        assertTrue(browser.getDataString().startsWith("https://h5.chess.example/login?code="));
        DLAccount.sharedInstance().unregister();
        // Unregister shows the app's web page for the cancel path.
        assertTrue(until(() -> webPage().contains("/page/cancel.html")));
        pause();
        DLAccount.sharedInstance().feedback("2002");
        assertTrue(until(() -> webPage().contains("/page/feedback.html")));
    }

    @Test
    public void syncRecordInfoStoresTheOldAccountsOnce() throws Exception {
        pause();
        DLLogin.sharedInstance().syncRecordInfo(Arrays.asList(new AccountInfo("chessold1", "pw1", "9001", "老玩家", "")), 1);
        settle();
        pause();
        // A second sync with another account is not stored, so after both calls the store keeps
        // only the first account.
        DLLogin.sharedInstance().syncRecordInfo(Collections.singletonList(new AccountInfo("chessold2", "pw2", "9002", "", "")), 1);
        settle();
        assertEquals(1, SqliteUtils.getInstance().getAccList().size());
        assertEquals("chessold1", SqliteUtils.getInstance().getAccList().get(0).getRefId());
    }

    @Test
    public void syncedWebAccountsAreStoredOnceUnderTheirName() throws Exception {
        pause();
        // Type 5 sends two identical entries; they are stored once, and in the webcast list rather
        // than the main account list.
        DLLogin.sharedInstance().syncRecordInfo(Arrays.asList(new AccountInfo("chessweb1", "code1", "9101", "网页玩家", ""),
                new AccountInfo("chessweb1", "code1", "9101", "网页玩家", "")), 5);
        settle();
        assertEquals(1, SqliteUtils.getInstance().getWebcastAccList().size());
        assertEquals("chessweb1", SqliteUtils.getInstance().getWebcastAccList().get(0).getRefId());
    }
}
