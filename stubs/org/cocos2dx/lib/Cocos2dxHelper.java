// Stand-in for the cocos2d-x engine (org.cocos2dx.lib), which is not in this repository: no scenes are
// rendered and the Lua scripts are not here. There is no GL thread; "GL thread" work runs on the
// main looper.
package org.cocos2dx.lib;

import com.nortator.editbox.callback.EditBoxCallback;
import com.nortator.editbox.open.EditBoxUtil;

public class Cocos2dxHelper {

    /**
     * What the engine asks of its activity.
     */
    public interface Cocos2dxHelperListener {
        void runOnGLThread(Runnable runnable);

        void runOnUiThread(Runnable runnable);
    }

    public static void terminateProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The engine's edit-text hook (an EditBox touched in a scene): the game's full-screen edit box
     * takes the text, and its result goes back to the engine.
     */
    public static void showEditTextDialog(final String title, final String message, final int inputMode,
            final int inputFlag, final int returnType, final int maxLength) {
        final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EditBoxUtil.showEditBox(activity, title, message, inputMode, inputFlag, returnType, maxLength,
                        new EditBoxCallback() {
                            @Override
                            public void callback(final String content) {
                                activity.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setEditTextDialogResult(content);
                                    }
                                });
                            }
                        });
            }
        });
    }

    /** The edited text for the engine's EditBox: without the engine, it is printed, as Lua calls are. */
    public static void setEditTextDialogResult(String result) {
        System.out.println("editbox " + result);
    }
}
