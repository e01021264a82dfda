/*
 * Base for account dialog pages: it applies the SDK's no-title dialog style, holds the page
 * handler a caller injects, and sends clicks let through by CustomClickListener to one onClick
 * that subclasses override. A main-thread Handler is made lazily and reused.
 */
package com.nortator.games.sdk.account.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.core.utils.CustomClickListener;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * Base of the account pages: a dialog on the game activity that reports back through the page
 * handler, with debounced clicks routed to onClick.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Null until setFragmentHandleAble is called.
     */
    protected FragmentHandleAble fragmentHandleAble;
    protected int fromPageType;
    protected String lastPageTag;
    private Handler handler;

    /**
     * One shared listener to attach to this page's views, so every view's click reaches the same
     * onClick.
     */
    protected CustomClickListener customClick = new CustomClickListener() {
        @Override
        protected void onViewClick(View v) {
            BaseDialogFragment.this.onClick(v);
        }
    };

    public void setFragmentHandleAble(FragmentHandleAble fragmentHandleAble) {
        this.fragmentHandleAble = fragmentHandleAble;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, ResourcesUtil.getStyle(getContext(), "dl_sdk_core_dialog_style"));
    }

    protected Handler getHandler() {
        // Made on first use and bound to the main looper, so posted work runs on the UI thread
        // from whichever thread posts it.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public void onClick(View v) {
    }

    protected abstract String getTitle();
}
