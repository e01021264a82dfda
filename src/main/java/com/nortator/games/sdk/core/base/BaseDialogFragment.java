/*
 * Base for SDK dialogs: the style is applied at creation, and the window is made fullscreen with
 * its system bars hidden on every start. Clicks reach subclasses only through the shared
 * customClick listener.
 */
package com.nortator.games.sdk.core.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.nortator.games.sdk.core.utils.CustomClickListener;
import com.nortator.games.sdk.core.utils.NotchUtil;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * DialogFragment 基类：无标题全屏样式 dl_sdk_core_dialog_style，点击防抖后转到 onClick，
 * 主线程 Handler 随页面销毁清空。
 */
public class BaseDialogFragment extends DialogFragment {

    private Handler mHandler;

    protected CustomClickListener customClick = new CustomClickListener() {
        @Override
        protected void onViewClick(View v) {
            BaseDialogFragment.this.onClick(v);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only if it is called before the dialog is built, and onCreate runs
        // before that happens.
        setStyle(STYLE_NO_TITLE, ResourcesUtil.getStyle(getContext(), "dl_sdk_core_dialog_style"));
    }

    @Override
    public void onStart() {
        super.onStart();
        PlatformUtils.setScreenSizeAndDesign(getActivity());
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The dialog and its window can be null, for example when the fragment is not showing
            // a dialog, so both are checked.
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            NotchUtil.hideBottomUIMenu(getDialog().getWindow());
        }
    }

    public void onClick(View v) {
    }

    protected String getTitle() {
        return "";
    }

    protected Handler getHandler() {
        // The handler is created on first use and bound to the main looper, so posted work runs on
        // the UI thread whichever thread posts it.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // A null token removes every pending callback and message, so nothing posted through
            // getHandler runs after the fragment is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
