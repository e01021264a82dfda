package com.nortator.games.sdk.page.dsbridge;

import android.app.Activity;
import android.view.View;

/**
 * Bridge WebView for pages shown full screen: it plays media without a tap and keeps the system
 * bars hidden while it has the focus.
 */
public class DCustomWebView extends DWebView {

    public DCustomWebView(Activity activity) {
        super(activity);
        // Lets page audio and video start on load instead of waiting for a tap.
        getSettings().setMediaPlaybackRequiresUserGesture(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Set again on each focus gain, since the system can clear these flags while another
        // window has the focus.
        if (hasWindowFocus) {
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
