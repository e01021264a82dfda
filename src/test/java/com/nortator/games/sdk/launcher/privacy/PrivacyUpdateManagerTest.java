/*
 * Tests the privacy-version rules without any UI: what onCheckPrivacy decides on a cold start from
 * saved state, and how applyResponse folds a server answer into that state. Each case stages saved
 * values with commitPrivacyState after onRevoked resets the process. applyResponse returns true
 * when it accepts an answer and false when it rejects one, and a rejected answer leaves the
 * confirmed version as it was.
 */
package com.nortator.games.sdk.launcher.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nortator.games.sdk.launcher.privacy.PrivacyUpdateManager.Decision;
import com.nortator.games.sdk.launcher.utils.LauncherSharedUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The privacy-version rules: what a cold start shows, and what a server answer changes. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyUpdateManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        PrivacyUpdateManager.onRevoked(app); // a fresh process and install
    }

    @Test
    public void coldStartDecision() {
        // With nothing saved the first dialog is the decision, and it stays so on every check
        // until the user answers.
        assertEquals(Decision.FIRST_DIALOG, PrivacyUpdateManager.onCheckPrivacy(app));
        assertEquals(Decision.FIRST_DIALOG, PrivacyUpdateManager.onCheckPrivacy(app)); // still unanswered

        PrivacyUpdateManager.onRevoked(app);
        LauncherSharedUtils.commitPrivacyState(app, true, "1", "2", true, true, "1");
        // Agreed at 1, with latest 2 and the strong flag set, gives the update dialog.
        assertEquals(Decision.UPDATE_DIALOG, PrivacyUpdateManager.onCheckPrivacy(app));
        PrivacyUpdateManager.onDialogDisagreed(app, true); // declining an update keeps consent and the reminder
        assertTrue(LauncherSharedUtils.getPrivacyIsAgree(app));
        assertTrue(LauncherSharedUtils.getPrivacyIsUpdate(app));

        PrivacyUpdateManager.onRevoked(app);
        LauncherSharedUtils.commitPrivacyState(app, true, "2", "2", false, true, "2");
        // With confirmed and latest both at 2, the first check in a process enters and requests
        // the version; a second check in the same process only enters.
        assertEquals(Decision.ENTER_AND_REQUEST, PrivacyUpdateManager.onCheckPrivacy(app));
        assertEquals(Decision.ENTER_ONLY, PrivacyUpdateManager.onCheckPrivacy(app));
    }

    /**
     * Builds a successful answer, code 0, with the given version and notify level.
     */
    private boolean answer(int version, int notifyLevel) throws Exception {
        return PrivacyUpdateManager.applyResponse(app, new JSONObject()
                .put("code", 0).put("privacy_version", version).put("notify_level", notifyLevel), false);
    }

    @Test
    public void serverAnswers() throws Exception {
        LauncherSharedUtils.commitPrivacyState(app, true, "2", "2", false, true, "2");
        assertTrue(answer(3, 3)); // strong: the next cold start asks
        // The confirmed version stays at 2 while latest becomes 3, so the user still has to agree
        // to version 3.
        assertEquals("2", LauncherSharedUtils.getPrivacyVersion(app));
        assertEquals("3", LauncherSharedUtils.getPrivacyLatest(app));
        assertTrue(LauncherSharedUtils.getPrivacyIsUpdate(app));
        assertTrue(answer(2, 3)); // back to the confirmed version: no reminder
        assertFalse(LauncherSharedUtils.getPrivacyIsUpdate(app));
        assertTrue(answer(4, 2)); // weak: taken silently
        assertEquals("4", LauncherSharedUtils.getPrivacyVersion(app));
        assertTrue(answer(1, 3)); // older: ignored
        assertEquals("4", LauncherSharedUtils.getPrivacyLatest(app));
        assertFalse(LauncherSharedUtils.getPrivacyIsUpdate(app));

        assertFalse(answer(5, 4)); // unknown notify_level: rejected, retried later
        // A nonzero code is rejected too, and so is a version sent as the string "05" instead of a
        // number.
        assertFalse(PrivacyUpdateManager.applyResponse(app, new JSONObject().put("code", 1).put("privacy_version", 5).put("notify_level", 2), false));
        assertFalse(PrivacyUpdateManager.applyResponse(app, new JSONObject().put("code", 0).put("privacy_version", "05").put("notify_level", 2), false));
        assertEquals("4", LauncherSharedUtils.getPrivacyVersion(app));
    }

    @Test
    public void firstAnswerWithoutConfirmedVersion() throws Exception {
        // Agreed, but with no confirmed or latest version and the from-API flag off.
        LauncherSharedUtils.commitPrivacyState(app, true, "", "", false, false, "");
        assertTrue(answer(3, 3)); // a strong first answer waits for the next start
        assertTrue(LauncherSharedUtils.getPrivacyIsUpdate(app));
        // The from-API flag turns on only when the answer's version is taken as confirmed, as the
        // version-1 case below shows.
        assertFalse(LauncherSharedUtils.getPrivacyFromApi(app));

        LauncherSharedUtils.commitPrivacyState(app, true, "", "", false, false, "");
        assertTrue(answer(1, 3)); // version 1 is taken as confirmed whatever the level
        assertEquals("1", LauncherSharedUtils.getPrivacyVersion(app));
        assertTrue(LauncherSharedUtils.getPrivacyFromApi(app));
    }
}
