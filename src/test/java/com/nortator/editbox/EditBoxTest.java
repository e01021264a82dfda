package com.nortator.editbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.nortator.editbox.open.EditBoxUtil;
import com.nortator.editbox.ui.EditBoxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditBoxTest {
    private final List<String> results = new ArrayList<>();

    private EditBoxActivity open(String title, String content, int inputFlag, int maxLength) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EditBoxUtil.showEditBox(host, title, content, 6, inputFlag, 0, maxLength, results::add);
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(EditBoxActivity.class, started).setup().get();
    }

    @Test
    public void buttonReportsTheTypedText() {
        EditBoxActivity box = open("昵称", "", 1, 10);
        ((EditText) box.findViewById(R.id.editext)).setText("车马炮");
        box.findViewById(R.id.button).performClick();
        assertEquals(List.of("车马炮"), results);
        assertTrue(box.isFinishing());
    }

    @Test
    public void backAndTextEqualToTheTitleReportNothing() {
        EditBoxActivity box = open("昵称", "abc", 1, 0);
        box.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(box.isFinishing());
        box = open("昵称", "昵称", 1, 0);
        box.findViewById(R.id.button).performClick();
        assertEquals(List.of(), results);
    }

    @Test
    public void maxLengthCutsTheLastCharacterAndPasswordDropsChinese() {
        EditText text = open("", "", 1, 3).findViewById(R.id.editext);
        text.append("abcd");
        assertEquals("abc", text.getText().toString());
        text = open("", "", 0, 5).findViewById(R.id.editext);
        text.append("a中b");
        assertEquals("ab", text.getText().toString());
    }
}
