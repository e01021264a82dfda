/*
 * Tests how the SDK gets the device's advertising id. On a device with no id service the answer is
 * null and core init still sends its activation log. On a device whose manufacturer adapter can
 * bind a service, the id is returned and cached in shared preferences until cleared. A local
 * binder registered for the bind intent answers each callback registration at once with its
 * current id, and fetch keeps running the main looper until getOaid's callback fires.
 */
package com.nortator.games.sdk.oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.oaid.vendor.impl.honor.HonorOaidCallback;
import com.nortator.games.sdk.oaid.vendor.impl.honor.HonorOaidService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import sdkserver.DataApi;
import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class DLOaidManagerTest {
    private Application app;
    /**
     * The core's shared preferences, where the cached id is read back under DL_CORE_NORTATOR_OAID.
     */
    private SharedPreferences prefs;

    /** The device's Honor id service: answers the registered callback with its current id. */
    private static class HonorIdService extends HonorOaidService.Stub {
        /**
         * Volatile because the test thread sets it, while the binder call that reads it may run on
         * another thread.
         */
        volatile String oaid;

        @Override
        public void sendParams(int i, long l, boolean b, float f, double d, String s) {
        }

        @Override
        public void registerCallback(HonorOaidCallback callback) throws android.os.RemoteException {
            Bundle bundle = new Bundle();
            bundle.putString("oa_id_flag", oaid);
            // Answers synchronously with result code 0 and the id under the key oa_id_flag.
            callback.handleResult(0, bundle);
        }

        @Override
        public void unregisterCallback(HonorOaidCallback callback) {
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("DL_CORE_SHARED_NAME", Context.MODE_PRIVATE);
        DLOaidManager.getInstance().init(app);
        // Clearing before and after each test stops an id cached by one test from answering the
        // next.
        DLOaidManager.getInstance().clearOaidCache(app);
    }

    @After
    public void tearDown() {
        DLOaidManager.getInstance().clearOaidCache(app);
    }

    /** getOaid as BiCoreUtils.initOaid calls it; the main looper runs while the answer is awaited. */
    private String fetch() throws InterruptedException {
        // The sentinel tells a timeout apart from a null answer: it comes back only if the
        // callback never fires.
        final String[] answer = {"no answer"};
        final CountDownLatch done = new CountDownLatch(1);
        DLOaidManager.getInstance().getOaid(app, oaid -> {
            answer[0] = oaid;
            done.countDown();
        });
        // Up to 500 rounds of a 10 ms wait followed by an idle, about five seconds, so answers
        // posted to the main looper are delivered while the test thread waits.
        for (int i = 0; i < 500 && !done.await(10, TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer[0];
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 polls 10 ms apart, about ten seconds, after which the assert fails if the
        // condition still does not hold.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void coreInitOnADeviceWithoutIdServiceAnswersNullAndStillSendsTheActivationLog() throws Exception {
        SdkServer server = SdkServer.start();
        try {
            // ACTIVATIONS is static, so it is emptied first to hold only this test's log.
            DataApi.ACTIVATIONS.clear();
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            Thread.sleep(1000); // coreInit ignores a call within a second of another test's (ButtonUtils)
            // Set so that this init counts as a first install.
            DLCore.sharedInstance().setFirstInstall(true);
            DLCore.sharedInstance().coreInit(activity, null);

            waitFor(() -> !DataApi.ACTIVATIONS.isEmpty());
            JSONObject log = DataApi.ACTIVATIONS.get(0);
            assertEquals("app_activate", log.getString("event_type"));
            JSONObject appInfo = new JSONObject(log.getString("appinfo"));
            assertEquals(app.getPackageName(), appInfo.getString("package_name"));
            assertEquals("", appInfo.getString("oaid")); // BiCoreUtils' listener got no id
            // With no service bound, the manager answers null rather than leaving the sentinel,
            // and nothing is cached.
            assertNull(fetch());
            assertEquals("", prefs.getString("DL_CORE_NORTATOR_OAID", ""));
        } finally {
            server.stop();
        }
    }

    @Test
    public void theManufacturersAdapterAnswersAndItsIdIsCachedUntilCleared() throws Exception {
        // The manufacturer decides which adapter the manager uses, and the shadow binds the local
        // service to that adapter's intent.
        ShadowBuild.setManufacturer("HONOR");
        HonorIdService service = new HonorIdService();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.hihonor.id.HnOaidService").setPackage("com.hihonor.id"),
                new ComponentName("com.hihonor.id", "HnOaidService"), service);

        // an all-zero id is answered but not cached, so the next call asks again
        service.oaid = "00000000-0000-0000-0000-000000000000";
        assertEquals(service.oaid, fetch());
        assertEquals("", prefs.getString("DL_CORE_NORTATOR_OAID", ""));

        service.oaid = "honor-oaid-1";
        // This id is both returned and cached, and the time it was obtained is recorded.
        assertEquals("honor-oaid-1", fetch());
        assertEquals("honor-oaid-1", prefs.getString("DL_CORE_NORTATOR_OAID", ""));
        assertFalse(DLOaidManager.getInstance().getOaidRequiredTime(app).isEmpty());

        service.oaid = "honor-oaid-2";
        // The cached id is returned instead of the service's new one until the cache is cleared.
        assertEquals("honor-oaid-1", fetch());
        DLOaidManager.getInstance().clearOaidCache(app);
        assertEquals("honor-oaid-2", fetch());
    }
}
