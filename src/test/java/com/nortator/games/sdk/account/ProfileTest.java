/*
 * Changes the logged-in player's profile through DLAccount, as the game does, and collects what
 * each game callback receives in answers. For the nickname, the first change answers at once and a
 * second change opens a pay tip whose confirmation answers with the coin cost. For the avatars, a
 * system avatar is set by its id and a custom one goes through the album Intent, the crop screen
 * and the upload. The gender call answers with the new value.
 */
package com.nortator.games.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.nortator.games.sdk.ucrop.UCropActivity;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Profile from the game: nickname (one free change, then a paid one), system and custom avatar, gender. */
public class ProfileTest extends AccountTestBase {
    /**
     * One array per callback call, holding the callback's arguments in the order the test checks
     * them.
     */
    private final List<Object[]> answers = new ArrayList<>();

    @Test
    public void nicknameChangeIsFreeOnceThenAsksToPay() throws Exception {
        adult("13800000041", "abc123");
        passwordLogin("13800000041", "abc123");
        // The first nickname change answers at once. In the second round answers already holds one
        // entry, so there is no wait, and the pay tip opens instead.
        for (String nick : new String[]{"象棋高手", "楚河汉界"}) {
            pause();
            DLAccount.sharedInstance().modifyUserNick(true, (n, time, cost, coin) -> answers.add(new Object[]{n, coin}));
            settle();
            type("dl_sdk_acc_change_data_nick_name", nick);
            click("dl_sdk_acc_change_data_commit");
            if (answers.isEmpty()) until(() -> answers.size() == 1);
        }
        assertNotNull(awaitPage("MODIFY_USER_INFO_TIP"));
        click("dl_sdk_acc_change_data_tip_commit");
        until(() -> answers.size() == 2);
        assertEquals(2, answers.size());
        assertEquals("楚河汉界", answers.get(1)[0]);
        // The second change costs 100 coins, and the server account's coin value shows the same
        // 100.
        assertEquals(100L, answers.get(1)[1]);
        assertEquals(100, api.account("13800000041").coin);
    }

    @Test
    public void systemAvatarAndGenderReachTheGame() throws Exception {
        adult("13800000042", "abc123");
        passwordLogin("13800000042", "abc123");
        pause();
        DLAccount.sharedInstance().modifySystemAvatar("3", (avatar, url) -> answers.add(new Object[]{avatar, url}));
        until(() -> answers.size() == 1);
        DLAccount.sharedInstance().modifyUserGender(1, sex -> answers.add(new Object[]{sex}));
        until(() -> answers.size() == 2);
        assertEquals("3", answers.get(0)[0]);
        // The system avatar's URL ends with the path for the chosen avatar id.
        assertTrue(((String) answers.get(0)[1]).endsWith("/avatar/system/3.png"));
        // The gender callback receives the value that was sent, 1.
        assertEquals(1, answers.get(1)[0]);
    }

    @Test
    public void customAvatarIsPickedCroppedAndUploaded() throws Exception {
        adult("13800000043", "abc123");
        passwordLogin("13800000043", "abc123");
        pause();
        DLAccount.sharedInstance().modifyCustomAvatar((avatar, url) -> answers.add(new Object[]{avatar, url}));
        settle();
        // The local photo button sends an album Intent out of the app; the test writes a 600 by
        // 400 JPEG and returns it as the album's pick.
        click("dl_sdk_acc_local_photo");
        File picture = new File(game.getCacheDir(), "album.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent album = phone.outside.get(phone.outside.size() - 1);
        answer(album, new Intent().setData(Uri.fromFile(picture)));
        // The crop screen is on top once the picked picture has been delivered.
        UCropActivity cropper = (UCropActivity) phone.top();
        shown("确定").performClick();
        until(cropper::isFinishing);
        // Confirming the crop finishes the crop screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // the phone hands the crop screen's result to the game, which uploads the picture
        until(() -> !answers.isEmpty());
        // (each application start of this test run registered the login lifecycle once more)
        assertFalse(answers.isEmpty());
        // A custom avatar is reported with avatar id "0" and an upload URL under the custom path.
        assertEquals("0", answers.get(0)[0]);
        assertTrue(((String) answers.get(0)[1]).contains("/avatar/custom/"));
    }

    /** The result of an activity the game started for a result, as the system delivers it. */
    private void answer(Intent request, Intent data) throws Exception {
        // Delivers the result to the game's activity as if the system returned it, then lets the
        // app's threads and looper run.
        shadowOf(game).receiveResult(request, Activity.RESULT_OK, data);
        phone.waitFor(500);
        settle();
    }
}
