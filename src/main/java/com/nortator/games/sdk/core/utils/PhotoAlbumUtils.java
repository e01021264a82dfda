/*
 * Starts an image picker for a result, trying ACTION_PICK first and falling back to an openable
 * ACTION_GET_CONTENT chooser when no app handles the pick.
 */
package com.nortator.games.sdk.core.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

/**
 * 打开系统相册选择图片，结果回到 activity 的 onActivityResult(requestCode)
 */
public class PhotoAlbumUtils {

    public static void openPhotoAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Intent content = new Intent(Intent.ACTION_GET_CONTENT);
            content.addCategory(Intent.CATEGORY_OPENABLE);
            content.setType("image/*");
            // If no app handles this intent either, the ActivityNotFoundException reaches the
            // caller.
            activity.startActivityForResult(content, requestCode);
        }
    }
}
