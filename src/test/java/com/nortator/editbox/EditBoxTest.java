/*
 * Exercises the edit box activity under Robolectric, which is reached by two routes:
 * EditBoxUtil.showEditBox from a plain host activity, or the engine's
 * Cocos2dxHelper.showEditTextDialog from the game activity. The box itself is never launched by
 * the framework here, so each test builds EditBoxActivity from the Intent the host recorded as
 * started, which keeps its extras. The tests then type into R.id.editext and press R.id.button.
 * They check the text left after the length and password filters, the input type, what reaches the
 * callback, and that the box finishes.
 */
package com.nortator.editbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;

import com.nortator.editbox.open.EditBoxUtil;
import com.nortator.editbox.ui.EditBoxActivity;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditBoxTest {
    /**
     * Gets each text the box hands to the callback through the open helpers; JUnit makes a new
     * test instance per method, so it starts empty in every test.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Opens the box with input mode 6 and passes the other settings through unchanged.
     */
    private EditBoxActivity open(String title, String content, int inputFlag, int maxLength) {
        return open(title, content, 6, inputFlag, maxLength);
    }

    /**
     * Shows the box with the given settings and results::add as the callback, then builds the box
     * from the Intent that call started.
     */
    private EditBoxActivity open(String title, String content, int inputMode, int inputFlag, int maxLength) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EditBoxUtil.showEditBox(host, title, content, inputMode, inputFlag, 0, maxLength, results::add);
        // Takes the Intent that showEditBox started from the host; building the box from it passes
        // on the extras the box reads.
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(EditBoxActivity.class, started).setup().get();
    }

    @Test
    public void engineEditTextGoesThroughTheBoxAndBack() {
        // The box is expected to start from this game activity, since the Intent is read from its
        // shadow further down.
        Cocos2dxActivity game = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        Cocos2dxHelper.showEditTextDialog("昵称", "", 6, 1, 0, 10);
        // Runs the work the helper posted to the main looper, so the box's start is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(game).getNextStartedActivity();
        EditBoxActivity box = Robolectric.buildActivity(EditBoxActivity.class, started).setup().get();
        ((EditText) box.findViewById(R.id.editext)).setText("车马炮");
        // The engine route reports the typed text by printing it, so standard output is captured
        // and compared.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            box.findViewById(R.id.button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setOut(stdout);
        }
        // trim drops the line ending of the printed line; the expected text is the word editbox, a
        // space, then the typed text.
        assertEquals("editbox 车马炮", out.toString().trim());
        assertTrue(box.isFinishing());
    }

    @Test
    public void backAndTextEqualToTheTitleReportNothing() {
        EditBoxActivity box = open("昵称", "abc", 1, 0);
        // The back key closes the box without passing any text on.
        box.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(box.isFinishing());
        // A box whose text equals its title reports nothing when confirmed, so results stays empty
        // after both cases.
        box = open("昵称", "昵称", 1, 0);
        box.findViewById(R.id.button).performClick();
        assertEquals(List.of(), results);
    }

    @Test
    public void maxLengthCutsTheLastCharacterAndPasswordDropsChinese() {
        // With inputFlag 1 and maxLength 3, appending "abcd" keeps only "abc" because the fourth
        // character is cut.
        EditText text = open("", "", 1, 3).findViewById(R.id.editext);
        text.append("abcd");
        assertEquals("abc", text.getText().toString());
        // Flag 0 is the password case (see the input type test): the Chinese character is filtered
        // out, and "ab" is still under the limit of 5.
        text = open("", "", 0, 5).findViewById(R.id.editext);
        text.append("a中b");
        assertEquals("ab", text.getText().toString());
    }

    @Test
    public void passwordEntryIsMaskedWithoutContentAlsoForNumbers() {
        EditText text = open("密码", null, 6, 0, 0).findViewById(R.id.editext);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, text.getInputType());
        text = open("密码", null, 2, 0, 0).findViewById(R.id.editext);
        // The class and the variation are checked through their masks, so other flag bits in the
        // input type do not affect the checks.
        assertEquals(InputType.TYPE_CLASS_NUMBER, text.getInputType() & InputType.TYPE_MASK_CLASS);
        assertEquals(InputType.TYPE_NUMBER_VARIATION_PASSWORD, text.getInputType() & InputType.TYPE_MASK_VARIATION);
    }

    @Test
    public void textSetOverTheLimitIsCutAndTheBoxClosesWithoutACallback() {
        // Content longer than maxLength is cut when the box shows it, so "abcdef" becomes "abc".
        EditBoxActivity box = open("", "abcdef", 1, 3);
        assertEquals("abc", ((EditText) box.findViewById(R.id.editext)).getText().toString());
        // started again by the system, as after the process was killed: no callback was set
        EditBoxActivity.setCallback(null);
        // The Intent carries only inputFlag: it has no title, content or maxLength.
        Intent again = new Intent(box, EditBoxActivity.class).putExtra("inputFlag", 1);
        box = Robolectric.buildActivity(EditBoxActivity.class, again).setup().get();
        ((EditText) box.findViewById(R.id.editext)).setText("车");
        // With no callback set, confirming still finishes the box.
        box.findViewById(R.id.button).performClick();
        assertTrue(box.isFinishing());
    }
}
