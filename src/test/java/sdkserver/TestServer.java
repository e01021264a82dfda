package sdkserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** The tests' way to the SDK server stand-in: start it for the app, and wait for its answers. */
public final class TestServer {

    private TestServer() {
    }

    /** Starts the stand-in and points the app at it (the saved server URL); stop it after the test. */
    public static SdkServer start() throws IOException {
        return SdkServer.startFor(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds (answers come on the SDK's own threads), 5 s at most. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 10 ms come to about 5 s. A timeout does not throw, so callers check the
        // condition themselves.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more pass runs what the last step posted after it made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
