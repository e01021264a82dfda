package com.nortator.games.sdk.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nortator.chinachess.Phone;
import com.nortator.games.sdk.account.bean.account.LoginResultInfo;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import sdkserver.AccountApi;
import sdkserver.SdkServer;

/**
 * Starts the game as the app does (application hooks, game activity, DLCore and DLLogin init and
 * the login callback) against the SDK server stand-in; the tests then call DLLogin/DLAccount as
 * the game does and use the pages as a user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestBase {
    /**
     * Started once and kept for later tests, so only the API settings below are reset per test.
     */
    protected static SdkServer server;
    protected static AccountApi api;
    protected final Phone phone = new Phone();
    protected final List<LoginResultInfo> results = new ArrayList<>();
    protected Cocos2dxActivity game;

    @Before
    public void startGame() throws Exception {
        if (server == null) {
            server = SdkServer.start();
            api = AccountApi.of(server);
        }
        // Reset every test, since api is shared and a test may change these.
        api.realNameLevel = 2;
        api.minorSecondsLeft = 3600;
        // 5 minutes, 300000 ms.
        api.codeLifetimeMillis = 5 * 60 * 1000;
        Application app = RuntimeEnvironment.getApplication();
        // Phone has run the app's onAppCreate again a second after the last test; coreInit and
        // login init come a second after the last test's (the SDK drops repeats within a second).
        PlatformSharedUtils.setServerUrl(app, server.url());
        game = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        pause();
        DLCore.sharedInstance().coreInit(game, null);
        DLLogin.sharedInstance().loginInit(game);
        DLLogin.sharedInstance().setCallback(results::add);
        phone.settle();
    }

    @After
    public void closePhone() {
        phone.close();
    }

    /** Lets a second pass, as between two taps (the SDK drops repeated calls within one second). */
    protected void pause() throws InterruptedException {
        // Both clocks move: the wall clock for the SDK's one-second repeat guards, the looper's
        // 1000 ms for the app's posted work.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    protected void settle() throws Exception {
        phone.settle();
    }

    /** The account page shown on the game under this tag, or null. */
    protected Fragment page(String tag) {
        Fragment fragment = game.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment still under its tag but no longer added counts as not shown.
        return fragment != null && fragment.isAdded() ? fragment : null;
    }

    /** Lets the app run (its looper, the server's and the SDK's threads) until done holds, 20 s at most. */
    protected boolean until(BooleanSupplier done) throws Exception {
        // Gives up after 20000 ms without throwing and returns the last check, so callers can
        // assert on it.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            settle();
        }
        return done.getAsBoolean();
    }

    /** The page under this tag, once the server's answer has opened it. */
    protected Fragment awaitPage(String tag) throws Exception {
        // Null if the page doesn't open in time.
        until(() -> page(tag) != null);
        return page(tag);
    }

    protected void awaitResults(int count) throws Exception {
        until(() -> results.size() >= count);
    }

    /** A view of the account page shown under this tag. */
    protected View view(String tag, String id) {
        return page(tag).getView().findViewById(com.nortator.games.sdk.core.utils.ResourcesUtil.getId(id));
    }

    /** The shown view with this id name, once a page shows it (20 s at most). */
    protected View shown(String id) throws Exception {
        // Four lookups at most (i = 0 to 3); the fourth failure is rethrown.
        for (int i = 0; ; i++) {
            try {
                return phone.find(id);
            } catch (IllegalArgumentException e) {
                if (i == 3) throw e;
            }
        }
    }

    protected void type(String id, String text) throws Exception {
        ((TextView) shown(id)).setText(text);
    }

    protected void click(String id) throws Exception {
        // Looked up first so a missing view fails with find's exception after the retries.
        shown(id);
        phone.click(id);
        settle();
    }

    /** Asks for an SMS code with the button, and types the code once the server sent it and the page counts down. */
    protected void smsCode(String button, String field, String mobile) throws Exception {
        // Keeps the code request from being dropped as a repeat of the last tap.
        pause();
        click(button);
        View get = shown(button);
        // Waits for the server's code and for the button to stop being clickable (the countdown),
        // so the code is typed after the page took the request.
        until(() -> !api.lastCode(mobile).isEmpty() && !get.isClickable());
        type(field, api.lastCode(mobile));
    }

    /** Logs in with account and password from the game's login(1), through the pass pages. */
    protected void passwordLogin(String account, String password) throws Exception {
        // Counted first, so waiting for one more result also works when earlier logins already
        // added some.
        int before = results.size();
        pause();
        DLLogin.sharedInstance().login(1);
        settle();
        // With stored accounts, login(1) opens the switch page first.
        if (page("SWITCH_ACCOUNT") != null) click("dl_sdk_acc_switch_acc_other_login");
        click("dl_sdk_acc_common_login_pwd");
        type("dl_sdk_acc_common_login_acc", account);
        type("dl_sdk_acc_common_login_pwd", password);
        click("dl_sdk_acc_common_login_commit");
        awaitResults(before + 1);
    }

    /** A registered account with real name (adult) and a password, as the register flow leaves it. */
    protected AccountApi.Account adult(String mobile, String password) {
        AccountApi.Account account = api.register(mobile, password);
        account.realName = "张三";
        account.idNumber = "11010519491231002X";
        account.realNameStatus = 1;
        return account;
    }
}
