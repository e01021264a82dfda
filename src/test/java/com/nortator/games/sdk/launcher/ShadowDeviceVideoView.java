package com.nortator.games.sdk.launcher;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The phone's video player for the tests and the start command (src/test/resources/robolectric.properties):
 * like the device's, it reports an error when the video it is given is a resource the app doesn't ship.
 */
@Implements(VideoView.class)
public class ShadowDeviceVideoView extends ShadowVideoView {
    @RealObject
    private VideoView view;

    @Implementation
    @Override
    protected void setVideoURI(Uri uri) {
        // Calling super keeps the URI in the base shadow before the check below.
        super.setVideoURI(uri);
        if (uri == null || !"android.resource".equals(uri.getScheme()) || uri.getPathSegments().size() != 2) {
            return;
        }
        String type = uri.getPathSegments().get(0);
        String name = uri.getPathSegments().get(1);
        // getIdentifier returns 0 when the package has no such resource.
        if (view.getResources().getIdentifier(name, type, uri.getAuthority()) == 0) {
            // The error is posted rather than raised inline, so a listener set after setVideoURI
            // still receives it once the main looper runs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (getOnErrorListener() != null) {
                        // The MediaPlayer argument is null, so listeners must not use it.
                        getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    }
                }
            });
        }
    }
}
