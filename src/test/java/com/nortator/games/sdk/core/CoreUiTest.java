/*
 * Robolectric tests of the core's own dialogs and of the lifecycle fan-out to observers. setUp
 * initializes config, resources, AutoSize and AppMonitorManager on the application, then builds a
 * GameActivity as host. Each dialog test opens a screen through an SDK entry point and idles the
 * main looper so posted work runs. It then takes the latest dialog from ShadowDialog and checks
 * its type, text and what a tap or time does to it. The lifecycle test registers a recording
 * observer, drives a new activity through every step and removes the observer in finally.
 */
package com.nortator.games.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.nortator.games.sdk.commonutils.manager.AppMonitorManager;
import com.nortator.games.sdk.core.base.GameActivity;
import com.nortator.games.sdk.core.config.AppConfigParams;
import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.SdkLifecycle;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.ui.AppConfigDialog;
import com.nortator.games.sdk.core.ui.ExitGameDialog;
import com.nortator.games.sdk.core.ui.LoadingDialog;
import com.nortator.games.sdk.core.ui.ToastDialog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The core's own screens and the lifecycle fan-out, on a game activity as the engine's activity is. */
@RunWith(RobolectricTestRunner.class)
public class CoreUiTest {

    private GameActivity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigImpl.getInstance().init(app, new AppConfigParams(app), false);
        ResourcesUtil.init(app);
        PlatformUtils.initAutoSize(app);
        AppMonitorManager.getInstance().initialize(app);
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /**
     * Runs every main-looper task that is due now, which is where the SDK posts its dialog work.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void exitDialogConfirmRunsTheGamesExitCallback() {
        final boolean[] exited = {false};
        // Opening the dialog must not run the callback; only the confirm tap does.
        PlatformSdk.setExitCallback(() -> exited[0] = true);
        DLCore.sharedInstance().exit(activity);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitGameDialog && dialog.isShowing());
        assertFalse(exited[0]);

        dialog.findViewById(ResourcesUtil.getId("dl_sdk_core_exit_game")).performClick();
        assertTrue(exited[0]);
    }

    @Test
    public void loadingSpinnerShowsUntilDismissed() {
        PlatformSdk.showLoading(activity, "登录中");
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog && dialog.isShowing());
        // The text given to showLoading appears in the dialog's text view.
        assertEquals("登录中", ((TextView) dialog.findViewById(ResourcesUtil.getId("dl_sdk_core_anim_text"))).getText().toString());

        PlatformSdk.dismissLoading();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void toastShowsInTheGameWindowAndGoesAfterTwoSeconds() throws InterruptedException {
        Thread.sleep(2100); // the SDK drops a toast within two seconds (wall clock) of an earlier test's
        PlatformUtils.showToast(activity, "将军");
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ToastDialog && dialog.isShowing());
        assertEquals("将军", ((TextView) dialog.findViewById(ResourcesUtil.getId("dl_sdk_core_toast_text"))).getText().toString());

        // Advances the looper's clock by 2.1 s so the toast's timed dismissal runs without waiting
        // in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void gameActivityLifecycleReachesEveryObserver() {
        final List<String> calls = new ArrayList<>();
        // A dynamic proxy records the name of each observer method called.
        SdkLifecycle observer = (SdkLifecycle) Proxy.newProxyInstance(SdkLifecycle.class.getClassLoader(),
                new Class<?>[]{SdkLifecycle.class}, (proxy, method, args) -> {
                    // equals and hashCode answer by identity so addObserver and removeObserver can
                    // find this observer.
                    if (method.getName().equals("equals")) return proxy == args[0];
                    if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
                    // onSaveInstanceState is left out so only the six lifecycle steps are
                    // compared; null suits the void callbacks.
                    if (!method.getName().equals("onSaveInstanceState")) calls.add(method.getName());
                    return null;
                });
        DLCore.lifecycle().addObserver(observer);
        try {
            ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
            // setup already ran create, start and resume; this adds pause, stop and destroy.
            controller.pause().stop().destroy();
        } finally {
            // Removed in finally so a failed run leaves no observer for later tests.
            DLCore.lifecycle().removeObserver(observer);
        }
        assertEquals(List.of("onCreate", "onStart", "onResume", "onPause", "onStop", "onDestroy"), calls);
    }

    @Test
    public void hiddenConfigPageSavesTheServerAddressThatRequestsThenUse() {
        HttpRequest.getInstance().init(RuntimeEnvironment.getApplication());
        // setAppConfig opens the hidden config dialog over the activity.
        ConfigImpl.getInstance().setAppConfig(activity);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AppConfigDialog && dialog.isShowing());
        // the first row is the SDK server address; a bare IP gets http://, a name https://
        EditText server = (EditText) ((android.view.ViewGroup) dialog.findViewById(ResourcesUtil.getId("dl_sdk_core_config_list")))
                .getChildAt(0).findViewById(ResourcesUtil.getId("dl_sdk_core_config_value"));
        // The first row starts with the configured https address.
        assertEquals("https://sdk.example", server.getText().toString());
        server.setText("127.0.0.1");
        dialog.findViewById(ResourcesUtil.getId("dl_sdk_core_config_confirm")).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("http://127.0.0.1", PlatformSharedUtils.getServerUrl(activity));
        // HttpRequest's base URL follows the saved address at once, with /__enc appended.
        assertEquals("http://127.0.0.1/__enc", HttpRequest.getInstance().getBaseUrl());
    }
}
