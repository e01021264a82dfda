package com.nortator.games.sdk.core.autosize;

import android.app.Activity;

/**
 * Decorates another strategy with the before and after callbacks of the globally configured adapt
 * listener.
 */
public class WrapperAutoAdaptStrategy implements AutoAdaptStrategy {

    private final AutoAdaptStrategy mAutoAdaptStrategy;

    public WrapperAutoAdaptStrategy(AutoAdaptStrategy autoAdaptStrategy) {
        mAutoAdaptStrategy = autoAdaptStrategy;
    }

    @Override
    public void applyAdapt(Object target, Activity activity) {
        // Read once per call, so the same listener gets both callbacks.
        onAdaptListener listener = AutoSizeConfig.getInstance().getOnAdaptListener();
        if (listener != null) {
            listener.onAdaptBefore(target, activity);
        }

        // A null delegate skips adaptation but both listener callbacks still fire.
        if (mAutoAdaptStrategy != null) {
            mAutoAdaptStrategy.applyAdapt(target, activity);
        }

        if (listener != null) {
            listener.onAdaptAfter(target, activity);
        }
    }
}
