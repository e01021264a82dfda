// Stand-in for the cocos2d-x engine (org.cocos2dx.lib), which is not in this repository: no scenes are
// rendered and the Lua scripts are not here. There is no GL thread; "GL thread" work runs on the
// main looper.
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * The engine's drawing surface: a plain dark view that takes focus.
 */
public class Cocos2dxGLSurfaceView extends View {
    private static Cocos2dxGLSurfaceView sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(40, 30, 20));
        setFocusable(true);
        setFocusableInTouchMode(true);
        sInstance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return sInstance;
    }

    public void queueEvent(Runnable runnable) {
        mHandler.post(runnable);
    }

    public static void requestGLSurfaceViewFocus() {
        if (sInstance != null) {
            sInstance.requestFocus();
        }
    }
}
