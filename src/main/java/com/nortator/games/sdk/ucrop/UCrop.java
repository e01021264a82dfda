/*
 * Builds the intent that opens UCropActivity for a result. of() stores source, destination and
 * camera path in one Bundle, and the with-methods add aspect ratio, maximum size and options to
 * that same Bundle. start copies the Bundle into the intent's extras under REQUEST_CROP. The
 * caller then reads the written image's Uri back from the result intent with getOutput.
 */
package com.nortator.games.sdk.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * In-house crop screen builder: crops the source image to the aspect ratio, scales it to fit the
 * maximum size and writes it as JPEG to the destination. The third argument of of() is the camera
 * temp file, deleted once the crop is done ("" for an album image).
 */
public class UCrop {

    /**
     * The caller's onActivityResult must match this code. UCropActivity answers with RESULT_OK on
     * success, or with RESULT_ERROR and the exception under EXTRA_ERROR.
     */
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    /**
     * These keys are package-private and shared with UCropActivity, which reads the extras by
     * these exact names, so a rename must be made on both sides.
     */
    static final String EXTRA_INPUT_URI = "com.nortator.games.sdk.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.nortator.games.sdk.ucrop.OutputUri";
    static final String EXTRA_CAMERA_PATH = "com.nortator.games.sdk.ucrop.CameraPath";
    static final String EXTRA_ERROR = "com.nortator.games.sdk.ucrop.Error";
    static final String EXTRA_ASPECT_RATIO_X = "com.nortator.games.sdk.ucrop.AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "com.nortator.games.sdk.ucrop.AspectRatioY";
    static final String EXTRA_MAX_SIZE_X = "com.nortator.games.sdk.ucrop.MaxSizeX";
    static final String EXTRA_MAX_SIZE_Y = "com.nortator.games.sdk.ucrop.MaxSizeY";
    static final String EXTRA_HIDE_BOTTOM_CONTROLS = "com.nortator.games.sdk.ucrop.HideBottomControls";

    private final Bundle cropOptions = new Bundle();

    private UCrop(Uri source, Uri destination, String cameraPath) {
        cropOptions.putParcelable(EXTRA_INPUT_URI, source);
        cropOptions.putParcelable(EXTRA_OUTPUT_URI, destination);
        cropOptions.putString(EXTRA_CAMERA_PATH, cameraPath);
    }

    public static UCrop of(Uri source, Uri destination, String cameraPath) {
        return new UCrop(source, destination, cameraPath);
    }

    /**
     * Only the quotient x/y is used, so 16 and 9 crop the same as 32 and 18. Without this call
     * both default to 1, which gives a square.
     */
    public UCrop withAspectRatio(float x, float y) {
        cropOptions.putFloat(EXTRA_ASPECT_RATIO_X, x);
        cropOptions.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    /**
     * This is only an upper bound: a crop already smaller than width by height is never enlarged.
     */
    public UCrop withMaxResultSize(int width, int height) {
        cropOptions.putInt(EXTRA_MAX_SIZE_X, width);
        cropOptions.putInt(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    /**
     * putAll overwrites any entry with the same key that is already set. Only keys shared with the
     * other calls make the order of calls matter.
     */
    public UCrop withOptions(Options options) {
        cropOptions.putAll(options.optionBundle);
        return this;
    }

    /**
     * Changes made to this builder after start don't reach the screen, because the extras are
     * copied into the intent here.
     */
    public void start(Activity activity) {
        Intent intent = new Intent(activity, UCropActivity.class);
        intent.putExtras(cropOptions);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * result must not be null, so call this only for RESULT_OK.
     */
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static class Options {
        private final Bundle optionBundle = new Bundle();

        public void setHideBottomControls(boolean hide) {
            optionBundle.putBoolean(EXTRA_HIDE_BOTTOM_CONTROLS, hide);
        }
    }
}
