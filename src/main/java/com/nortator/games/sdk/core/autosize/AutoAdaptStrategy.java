package com.nortator.games.sdk.core.autosize;

import android.app.Activity;

/**
 * Adapts a target's sizing for the given Activity.
 */
public interface AutoAdaptStrategy {
    void applyAdapt(Object target, Activity activity);
}
