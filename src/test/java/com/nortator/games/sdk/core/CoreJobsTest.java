/*
 * Robolectric tests of core background jobs: the face-verify page and its URL bridge, retry on a
 * failed web page, upload of Logan log files, runtime permission requests, the server-driven
 * loading image and the in-app update download. setUp waits out the SDK's one-second repeat guard,
 * then initializes ConfigImpl and ResourcesUtil on the Robolectric application. It also builds the
 * GameActivity that the tests use as host. Tests that need a server start an SdkServer for the app
 * and stop it in finally. Asynchronous work is awaited by polling with short sleeps, often while
 * idling the main looper so posted steps run.
 */
package com.nortator.games.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.nortator.games.sdk.core.base.GameActivity;
import com.nortator.games.sdk.core.base.WebViewActivityLand;
import com.nortator.games.sdk.core.base.WebViewActivityPort;
import com.nortator.games.sdk.core.config.AppConfigParams;
import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.logan.DLLoganLog;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.LoadingPZNetwork;
import com.nortator.games.sdk.core.permissions.interfaces.OnPermissionsCallback;
import com.nortator.games.sdk.core.ui.AppUpdateDialog;
import com.nortator.games.sdk.core.update.AppDownloadUtil;
import com.nortator.games.sdk.core.update.AppUpdateUtil;
import com.nortator.games.sdk.core.utils.FileDownloaderUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.core.utils.WebViewUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import sdkserver.SdkServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Core jobs: the update download, the loading background, the face-verify page and runtime permissions. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

    private Application app;
    private GameActivity activity;

    @Before
    public void setUp() throws InterruptedException {
        Thread.sleep(1100); // the SDK turns away a second call of an entry or tap within a second (wall clock)
        app = RuntimeEnvironment.getApplication();
        // Config and resources are set up before the activity is built, since the tests find views
        // by resource name through ResourcesUtil.
        ConfigImpl.getInstance().init(app, new AppConfigParams(app), false);
        ResourcesUtil.init(app);
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @Test
    public void faceVerifyPageReportsSuccessThroughItsBridge() {
        // A one-element array lets the lambda record the callback.
        final boolean[] verified = {false};
        DLCore.sharedInstance().openFaceVerifyPage(activity, "http://127.0.0.1:1/face", () -> verified[0] = true);
        // Runs posted main-looper work so the start of the page is recorded on the activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivityPort.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("IS_FACE_VERIFY", false));

        WebViewActivityPort page = Robolectric.buildActivity(WebViewActivityPort.class, started).setup().get();
        String message = Base64.encodeToString("{\"name\":\"face-verification-success\"}".getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP);
        // The page takes the bridge URL itself; handling it runs the success callback and finishes
        // the page, as the next two asserts check.
        assertTrue(WebViewUtils.shouldOverrideUrl(page, "nortator-sdk://page?" + message, null));
        assertTrue(verified[0]);
        assertTrue(page.isFinishing());
    }

    @Test
    public void webPageShowsAgainWhenRetryLoadsIt() throws InterruptedException {
        // The same failure and retry is checked on both the portrait and the landscape page.
        for (Class<? extends Activity> type : List.of(WebViewActivityPort.class, WebViewActivityLand.class)) {
            Intent intent = new Intent(activity, type).putExtra("CORE_WEBVIEW_UEL", "http://127.0.0.1:1/notice");
            Activity page = Robolectric.buildActivity(type, intent).setup().get();
            WebView webView = page.findViewById(ResourcesUtil.getId("dl_sdk_core_webview"));
            View error = page.findViewById(ResourcesUtil.getId("dl_sdk_core_webview_error_layout"));
            // Simulates a failed load by calling the page's WebViewClient directly, which must
            // show the error layout.
            shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR_INTERNET_DISCONNECTED", "http://127.0.0.1:1/notice");
            assertEquals(View.VISIBLE, error.getVisibility());

            Thread.sleep(1100); // a second tap on the same button within a second is turned away
            page.findViewById(ResourcesUtil.getId("dl_sdk_core_webview_error_retry")).performClick();
            // The class name in the message tells which page failed.
            assertEquals(type.getSimpleName(), View.VISIBLE, webView.getVisibility());
            assertEquals(type.getSimpleName(), View.GONE, error.getVisibility());
        }
    }

    @Test
    public void logUploadAnswersOnceWhenItsFilesFail() throws Exception {
        SdkServer server = SdkServer.startFor(app); // it has no log endpoint: each file gets a 404
        try {
            HttpRequest.getInstance().init(app);
            DLLoganLog.sharedInstance().initLogan(app);
            // Two day files under dl_logan give the upload two files, each of which the server
            // answers with a 404.
            File logs = new File(app.getFilesDir(), "dl_logan");
            for (String day : new String[]{"2026-12-12", "2026-12-13"}) {
                try (FileOutputStream out = new FileOutputStream(new File(logs, day))) {
                    out.write("1\t3\tlogin\n".getBytes(StandardCharsets.UTF_8));
                }
            }
            final List<Boolean> results = new CopyOnWriteArrayList<>(); // answered on Logan's thread
            DLLoganLog.sharedInstance().sendByDefault(app, results::add);
            // Polls up to 1000 times 10 ms, ten seconds, for the first answer.
            for (int i = 0; i < 1000 && results.isEmpty(); i++) {
                Thread.sleep(10);
            }
            Thread.sleep(500); // time for the second file's answer
            // Exactly one false: two failing files still give a single answer.
            assertEquals(List.of(false), results);
        } finally {
            server.stop();
        }
    }

    @Test
    public void permissionRequestAnswersOnceForGrantedAndDenied() {
        final List<String> results = new ArrayList<>();
        OnPermissionsCallback callback = new OnPermissionsCallback() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFailed() {
                results.add("failed");
            }
        };
        // With the permission granted, success is already recorded when requestPermissions
        // returns, without idling the looper.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PlatformSdk.requestPermissions(activity, "拍照需要相机权限", callback, Manifest.permission.CAMERA);
        assertEquals(List.of("success"), results);

        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        PlatformSdk.requestPermissions(activity, "拍照需要相机权限", callback, Manifest.permission.CAMERA);
        // Idling lets the request fragment be attached before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Fragment asking = activity.getFragmentManager()
                .findFragmentByTag("com.nortator.games.sdk.core.permissions.DLPermissions$RequestFragment");
        // Delivers a denial straight to the fragment, as the system would; the same callback then
        // records failed, one answer per request.
        asking.onRequestPermissionsResult(61100, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("success", "failed"), results);
    }

    @Test
    public void loadingImageFromTheServerBecomesTheGamesBackground() throws Exception {
        SdkServer server = SdkServer.startFor(app);
        try {
            server.loadingPortrait = PlatformUtils.getLauncherIsVertical(activity);
            HttpRequest.getInstance().init(app);
            // Before any loading image is downloaded the path is empty.
            assertEquals("", DLCore.sharedInstance().getBackgroundImagePath(activity));

            LoadingPZNetwork.getInstance().getLoadingPZ(activity, "op-token");
            // the download is done when the file named by its MD5 has that MD5
            File dir = new File(app.getFilesDir(), "pz/loading");
            // Polls up to ten seconds, idling the main looper each round so the download's
            // main-thread steps run.
            for (int i = 0; i < 1000 && !downloaded(dir); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // A final idle runs whatever the finished download posted before the path is read.
            shadowOf(Looper.getMainLooper()).idle();
            String path = DLCore.sharedInstance().getBackgroundImagePath(activity);
            assertTrue(path, path.startsWith(app.getFilesDir() + "/pz/loading/"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void updateDialogDownloadsThePackageAndHandsItToTheInstaller() throws Exception {
        AppUpdateUtil.appUpdateUrl = "http://127.0.0.1:1/chinachess-1.1.apk";
        AppUpdateUtil.appUpdateApkMd5 = "";
        AppDownloadUtil.destroy(); // an earlier test's app may still hold the receiver (a phone has one app a process)
        AppDownloadUtil.init(activity);
        AppUpdateDialog dialog = new AppUpdateDialog(activity);
        dialog.show();
        // Tapping the update button must enqueue exactly one DownloadManager request.
        dialog.findViewById(ResourcesUtil.getId("dl_sdk_core_app_update")).performClick();

        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        long id = 0; // the first id Robolectric's DownloadManager gives
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
        assertEquals("http://127.0.0.1:1/chinachess-1.1.apk", request.getUri().toString());
        File apk = new File(request.getDestination().getPath());
        // Writes a small file at the request's destination so the completion handler finds a
        // downloaded package there.
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{'P', 'K'});
        }
        // The completion broadcast carries the request's id, which the receiver set up by
        // AppDownloadUtil.init reacts to.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();

        // The installer intent views the APK by its package-archive MIME type through a content
        // URI of the app's update FileProvider.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.nortator.chinachess.appupdate.fileprovider/dl_sdk_update/Security%E6%9B%B4%E6%96%B0.apk",
                install.getData().toString());
        dialog.dismiss();
        // Destroying again releases the receiver so a later test starts clean.
        AppDownloadUtil.destroy();
    }

    /**
     * True only when the directory holds exactly one file whose name equals its own MD5; a missing
     * directory lists as null and counts as not yet.
     */
    private static boolean downloaded(File dir) {
        File[] files = dir.listFiles();
        return files != null && files.length == 1
                && files[0].getName().equals(FileDownloaderUtils.calculateMD5(files[0]));
    }
}
