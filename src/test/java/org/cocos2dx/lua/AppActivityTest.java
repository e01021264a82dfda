/*
 * Starts the game as the launcher would, through Phone.startGame, and checks what the activity and
 * the helpers Lua calls report back. The areas covered are first-install state, the touch-blocking
 * logo, orientation, network changes, storage permission and picking chess records. Each action
 * that posts work is followed by phone.settle before asserting, and most results are read back
 * through phone.printed as Lua callbacks. The server handle that startGame returns and the Phone
 * are both released after every test.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.MotionEvent;

import com.nortator.chinachess.Phone;
import com.nortator.chinachess.permission.PermissionsUtil;
import com.nortator.games.sdk.core.core.PlatformSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

import sdkserver.SdkServer;

/** The game activity as the launcher starts it, and the calls that Lua makes on it. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private Phone phone;
    private SdkServer server;

    @Before
    public void startGame() throws Exception {
        // the activity's static state as a fresh process has it
        AppActivity.firstEnter = true;
        AppActivity.removeLaunchView();
        phone = new Phone();
        // The returned server has to be stopped after the test, so it is kept in a field.
        server = phone.startGame();
    }

    @After
    public void stop() {
        server.stop();
        phone.close();
    }

    @Test
    public void launcherStartsTheGameWhoseLogoBlocksTouchesUntilLuaRemovesIt() throws Exception {
        AppActivity game = (AppActivity) phone.top();
        // On the first run getFirstInstall answers "true" while firstInstallFile already holds
        // "false".
        assertEquals("true", AppActivity.getFirstInstall());
        assertEquals("false", LuajHelper.getFileContent("firstInstallFile"));
        assertEquals(1, AppActivity.getAppInitState());
        assertTrue(phone.printed("Java_call_doReportPageEvent 开始进入闪屏页"));
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        // true means the touch was consumed: the logo still blocks input.
        assertTrue(game.dispatchTouchEvent(down));
        AppActivity.removeLaunchView();
        phone.settle();
        // Once the launch view is removed and the looper has settled, the same event is no longer
        // consumed.
        assertFalse(game.dispatchTouchEvent(down));
    }

    @Test
    public void orientationChangeTellsLuaTheSide() throws Exception {
        // Landscape is reported to Lua by name and clears the SDK config's vertical flag.
        AppActivity.changeOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        phone.settle();
        assertTrue(phone.printed("Java_call_changeScreen landscape"));
        assertFalse(PlatformSdk.config().isVertical());
        // any side other than SCREEN_ORIENTATION_LANDSCAPE is reported as portrait
        AppActivity.changeOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        phone.settle();
        assertTrue(phone.printed("Java_call_changeScreen portrait"));
        assertTrue(PlatformSdk.config().isVertical());
    }

    @Test
    public void networkChangesAfterTheFirstReachLua() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) phone.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // The first connectivity broadcast is not passed on, but the second is; with Robolectric's
        // default connected network it reports true.
        phone.app.sendBroadcast(change);
        phone.settle();
        assertFalse(phone.printed("Java_call_net_change_statue true"));
        phone.app.sendBroadcast(change);
        phone.settle();
        assertTrue(phone.printed("Java_call_net_change_statue true"));
        // Swapping in a disconnected wifi network makes the next broadcast report false.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        phone.app.sendBroadcast(change);
        phone.settle();
        assertTrue(phone.printed("Java_call_net_change_statue false"));
    }

    @Test
    public void storagePermissionDeniedLeadsToSettingsAndGrantedReachesLua() throws Exception {
        assertTrue(PermissionsUtil.checkStoragePermissions());
        PermissionsUtil.requestStoragePermissions("导入棋谱需要存储权限");
        // After a denial, clicking button1 on the prompt opens the app's details page in Settings,
        // as the last intent in phone.outside shows.
        phone.answerPermissions(false);
        phone.settle();
        phone.click("button1");
        phone.settle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, phone.outside.get(phone.outside.size() - 1).getAction());
        PermissionsUtil.requestStoragePermissions("导入棋谱需要存储权限");
        phone.answerPermissions(true);
        phone.settle();
        // Once granted, Lua gets the permission-end callback with 1000.
        assertTrue(phone.printed("Jave_call_permission_end 1000"));
        assertFalse(PermissionsUtil.checkStoragePermissions());
    }

    @Test
    public void pickedChessRecordsAreCopiedByExtensionSkippingTempFiles() throws Exception {
        File dir = Files.createTempDirectory("records").toFile();
        // Five names mixing extensions and letter case; only two of them are copied, and Lua's
        // file count says the same.
        String[] names = {"a.pgn", "b.XQF", "c.Pgn", "temp.che", "d.txt"};
        for (String name : names) Files.writeString(new File(dir, name).toPath(), name);
        // An empty argument still opens the document picker for a result.
        com.nortator.chinachess.PlatformFunction.openSelectFolder("");
        phone.settle();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, phone.lastForResult().getAction());
        String[] paths = new String[names.length];
        for (int i = 0; i < names.length; i++) paths[i] = new File(dir, names[i]).getPath();
        // pick hands these paths back as the picker's result.
        phone.pick(paths);
        phone.settle();
        assertTrue(phone.printed("Java_call_open_folder {\"filenum\":\"2\"}"));
        // the picker's result passes the SDK's activity-result hook: the game stays in portrait
        assertEquals(Configuration.ORIENTATION_PORTRAIT, phone.app.getResources().getConfiguration().orientation);
        // Copies land in this folder under the app's files directory, keeping their names and
        // contents.
        File records = new File(phone.app.getFilesDir(), "dirs/本地棋谱合集");
        assertEquals("a.pgn", Files.readString(new File(records, "a.pgn").toPath()));
        assertEquals(2, records.list().length);
    }
}
