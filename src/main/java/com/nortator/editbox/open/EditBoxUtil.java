/*
 * Opens the edit screen and routes its result back to the caller: showEditBox keeps the caller's
 * callback in a static field, starts EditBoxActivity with the settings as intent extras, then
 * installs an adapter in the activity's static hook that forwards reported text to that field.
 */
package com.nortator.editbox.open;

import android.app.Activity;
import android.content.Intent;

import com.nortator.editbox.callback.EditBoxCallback;
import com.nortator.editbox.callback.EditBoxCallbackForActivity;
import com.nortator.editbox.ui.EditBoxActivity;

public class EditBoxUtil {

    /**
     * One slot for all edit boxes; a later showEditBox call replaces the callback that an already
     * open screen will report to.
     */
    private static EditBoxCallback mEditextCallback;

    /**
     * @param activity
     * @param title        输入框title
     * @param content      输入框内容
     * @param inputMode    输入模式
     * @param inputFlag    输入标识
     * @param returnType   输入法动作类型
     * @param maxLength    最大字数
     * @param mCallback    设置回调
     */
    public static void showEditBox(Activity activity, String title, String content, int inputMode, int inputFlag, int returnType, int maxLength, EditBoxCallback mCallback) {
        mEditextCallback = mCallback;
        startActivity(activity, title, content, inputMode, inputFlag, returnType, maxLength);
    }

    private static void startActivity(Activity activity, String title, String content, int inputMode, int inputFlag, int returnType, int maxLength) {
        // Keys must match those EditBoxActivity.setData reads, where absent int extras become 0.
        Intent intent = new Intent(activity, EditBoxActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("inputMode", inputMode);
        intent.putExtra("inputFlag", inputFlag);
        intent.putExtra("returnType", returnType);
        intent.putExtra("maxLength", maxLength);
        activity.startActivity(intent);
        setEditboxCallback();
    }

    private static void setEditboxCallback() {
        EditBoxActivity.setCallback(new EditBoxCallbackForActivity() {
            @Override
            public void callback(String content) {
                mEditextCallback.callback(content);
            }
        });
    }
}
