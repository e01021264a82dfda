// Stand-in for the cocos2d-x engine (org.cocos2dx.lib), which is not in this repository: no scenes are
// rendered and the Lua scripts are not here. There is no GL thread; "GL thread" work runs on the
// main looper.
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nortator.games.sdk.core.base.GameActivity;

/**
 * The engine's activity: a FrameLayout holding the drawing surface. It extends the SDK's
 * GameActivity, so the SDK modules get its lifecycle.
 */
public class Cocos2dxActivity extends GameActivity implements Cocos2dxHelper.Cocos2dxHelperListener {
    private static Context sContext;

    protected FrameLayout mFrameLayout;
    private Cocos2dxGLSurfaceView mGLSurfaceView;

    public static Context getContext() {
        return sContext;
    }

    /**
     * Unlike the engine's onCreate, this loads no native library and starts no renderer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        mFrameLayout = new FrameLayout(this);
        mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
        mFrameLayout.addView(mGLSurfaceView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(mFrameLayout);
    }

    public Cocos2dxGLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }

    @Override
    public void runOnGLThread(Runnable runnable) {
        mGLSurfaceView.queueEvent(runnable);
    }
}
