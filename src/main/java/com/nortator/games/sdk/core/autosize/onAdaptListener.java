package com.nortator.games.sdk.core.autosize;

import android.app.Activity;

/**
 * Callbacks around each adaptation, given the target and its Activity.
 */
public interface onAdaptListener {
    void onAdaptBefore(Object target, Activity activity);

    void onAdaptAfter(Object target, Activity activity);
}
