// Stand-in for the cocos2d-x engine (org.cocos2dx.lib), which is not in this repository: no scenes are
// rendered and the Lua scripts are not here. There is no GL thread; "GL thread" work runs on the
// main looper.
package org.cocos2dx.lib;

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
}
