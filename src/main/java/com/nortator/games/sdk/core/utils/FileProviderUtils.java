package com.nortator.games.sdk.core.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件与 Uri 互转，SDK 文件提供者 SdkFileProvider 的 authority 为 "应用包名.sdk.fileprovider"
 */
public class FileProviderUtils {

    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".sdk.fileprovider";
    }

    /**
     * 供其他应用读取的文件 Uri：Android 7.0 起为 content://，之前为 file://
     */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FileProvider throws IllegalArgumentException when no provider with this authority is
            // declared or when the file lies outside that provider's configured paths.
            return FileProvider.getUriForFile(context, getFileProviderName(context), file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Uri 对应的本地文件路径：file:// 直接取路径；content:// 复制到缓存目录后返回副本路径，失败时为 null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) return null;
        // This fallback name is used when the provider reports no display name or the query fails,
        // and the millisecond stamp keeps such copies apart.
        String name = "picked_" + System.currentTimeMillis();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                // Keeping only the last path segment keeps the copy inside the cache directory,
                // and a later pick with the same display name overwrites the earlier copy.
                name = new File(cursor.getString(0)).getName();
            }
        } catch (Exception e) {
            PlatformLog.e("FileProviderUtils getPath query: " + e);
        }
        File out = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            PlatformLog.e("FileProviderUtils getPath copy: " + e);
            return null;
        }
    }
}
