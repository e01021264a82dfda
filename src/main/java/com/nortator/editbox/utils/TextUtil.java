/*
 * Builds a TextWatcher that caps an EditText at a maximum length, trimming the excess after each
 * edit and showing a toast when the cap is hit; in password mode it also strips CJK ideographs
 * first. The watcher keeps the new text in onTextChanged and acts on it in afterTextChanged, which
 * hands off to editAlgorithm. The cap, toast and password flag are static fields read by
 * editAlgorithm and showToast, so the values seen there come from whichever watcher wrote them
 * last.
 */
package com.nortator.editbox.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

public class TextUtil {
    private static int mMaxNum;
    private static Toast sToast;
    private static boolean sIsPassword;

    /**
     * The limit, toast and password flag are stored in static fields; each watcher restores its own
     * values before it handles a change.
     */
    public static TextWatcher textWatcher(final int maxNum, final EditText editText, final Toast toast, final boolean isPassword) {
        mMaxNum = maxNum;
        sToast = toast;
        sIsPassword = isPassword;

        return new TextWatcher() {

            private int mSelectionStart;
            private int mSelectionEnd;
            private CharSequence mEnterWords;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the changed text so the length checks can measure it; editAlgorithm
                // compares this sequence, not the Editable, against the cap.
                mEnterWords = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mMaxNum = maxNum;
                sToast = toast;
                sIsPassword = isPassword;
                if (sIsPassword) {
                    if (s.length() > 0) {
                        for (int i = 0; i < s.length(); i++) {
                            char c = s.charAt(i);
                            // Characters in the CJK Unified Ideographs block, U+4E00 to U+9FFF,
                            // are deleted one at a time.
                            if (c >= '\u4e00' && c <= '\u9fff') {
                                //如果是中文
                                s.delete(i, i + 1);
                            }
                        }
                        mSelectionStart = editText.getSelectionStart();
                        mSelectionEnd = editText.getSelectionEnd();
                        // Only over-long text reaches editAlgorithm here; in the non-password
                        // branch editAlgorithm performs the length check itself.
                        if (mEnterWords.length() > mMaxNum) {
                            editAlgorithm(mSelectionStart, mSelectionEnd, editText, mEnterWords, s);
                        }
                    }
                } else {
                    editAlgorithm(mSelectionStart, mSelectionEnd, editText, mEnterWords, s);
                }
            }
        };
    }

    private static void showToast(String toast) {
        if (sToast != null) {
            sToast.setText(toast);
            sToast.show();
        }
    }

    private static void editAlgorithm(int mSelectionStart, int mSelectionEnd, EditText editText, CharSequence mEnterWords, Editable s) {
        // The selection passed in is replaced by the live selection before it is used.
        mSelectionStart = editText.getSelectionStart();
        mSelectionEnd = editText.getSelectionEnd();
        if (mEnterWords.length() > mMaxNum) {
            showToast("输入字符已达到长度上限");
            // With the cursor at 0 there is no character before it, so the text past mMaxNum is removed.
            if (mSelectionStart > 0) {
                // Example with mMaxNum 5: typing f after abcde gives length 6 with the cursor at
                // 6, so delete(5, 6) removes the f just typed.
                s.delete(mSelectionStart - 1, mSelectionEnd);
            } else {
                s.delete(mMaxNum, s.length());
            }
            // setText runs the watchers again; on that pass the text is within the cap, so nothing
            // more is cut.
            editText.setText(s);
            // Puts the cursor after the last character.
            editText.setSelection(s.length());
        }
    }
}
