/*
 * Checks external storage state, moves a folder from one storage path to another, and finds or
 * creates MediaStore entries for images, video and audio by display name. moveDataList validates
 * its inputs and permission, then hands each path pair by index to moveData, which moves or
 * renames when the destination is absent and otherwise merges by copying through FileUtils. The
 * get*UriByName methods first look up an existing entry with queryFileUriByName; if none is found,
 * they insert a new one, using a relative path on Android 10 and later and an absolute data path
 * built by getMediaFilePath below that. getOutputStreamByUri then opens a returned Uri for
 * writing.
 */
package com.nortator.games.sdk.commonutils.fit;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.app.ActivityCompat;

import com.nortator.games.sdk.commonutils.CommonUtilsLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * Android 10.0 new fit storage solution utils
 */
public class PlatformStorageUtil {

    /**
     * Writable means the state is exactly MEDIA_MOUNTED; MEDIA_MOUNTED_READ_ONLY counts only for
     * reading, below.
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Checks if a volume containing external storage is available to at least read.
     *
     * @return true if a volume containing external storage is available to at least read.
     */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Index i of originFileList is paired with index i of targetFileList, so both lists must be
     * the same size. Once the checks pass it returns true; each pair's moveData result is logged
     * inside moveData but not collected here.
     */
    public static boolean moveDataList(final Activity activity, final List<String> originFileList, final List<String> targetFileList) {
        if (originFileList == null || originFileList.size() == 0
                || targetFileList == null || originFileList.size() != targetFileList.size()) {
            CommonUtilsLog.e(  "迁移数据失败，文件不存在或原文件和目标文件不匹配");
            return false;
        }

        if (!isExternalStorageWritable()) {
            CommonUtilsLog.e(  "迁移数据失败，外部存储空间不可用");
            return false;
        }

        // Only WRITE_EXTERNAL_STORAGE is checked, and the activity is used just for this
        // permission lookup.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            CommonUtilsLog.e(  "迁移数据失败，没有读写权限");
            return false;
        }

        for (int i = 0; i < originFileList.size(); i++) {
            File originFile;
            File dstFile;
            // new File throws for a null path, so a null entry in either list is logged and
            // skipped while the remaining pairs still run.
            try {
                originFile = new File(originFileList.get(i));
                dstFile = new File(targetFileList.get(i));
            } catch (Exception e) {
                CommonUtilsLog.e(  "迁移数据失败，部分文件路径不存在目标：" + originFileList.get(i));
                continue;
            }
            moveData(originFile, dstFile);

        }
        return true;
    }

    /**
     * 将原始存储文件夹迁移到目标存储文件夹
     */
    public static boolean moveData(File originFile, File dstFile) {
        long start = System.currentTimeMillis();

        // An existing but empty destination folder is deleted first, so the move or rename
        // branches below apply instead of the copy branch; an empty target folder is replaced by
        // the moved origin rather than merged into.
        if (dstFile != null && dstFile.exists() && dstFile.isDirectory() && (dstFile.list() == null || dstFile.list().length == 0)) {
            dstFile.delete();
        }


        // The origin is compared by exact absolute path, so only this path is refused; its
        // subfolders pass.
        if ("/storage/emulated/0".equals(originFile.getAbsolutePath())) {
            CommonUtilsLog.e(  "旧文件数据不可以是手机根目录，请选择精确目录迁移数据");
            return false;
        }

        boolean result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Path oldPath = originFile.toPath();
            Path newPath = dstFile.toPath();

            // A destination that still exists at this point is non-empty or a file, so the
            // origin's contents are copied into it and the origin is left in place.
            if (dstFile.exists()) {
                result = FileUtils.copy(originFile.getAbsolutePath(), dstFile.getAbsolutePath());
                CommonUtilsLog.i(  "moveData copyDir");
            } else {
                try {
                    // Any IOException from Files.move falls back to the recursive copy, which
                    // leaves the origin in place.
                    Files.move(oldPath, newPath);
                    result = true;
                    CommonUtilsLog.i(  "moveData Files.move success");
                } catch (IOException e) {
                    e.printStackTrace();
                    CommonUtilsLog.i(  "moveData Files.move failed：" + e);
                    result = FileUtils.copy(originFile.getAbsolutePath(), dstFile.getAbsolutePath());
                    CommonUtilsLog.e(  "moveData move fail, use copyDir");
                }
            }
        } else {
            if (dstFile.exists()) {
                result = FileUtils.copy(originFile.getAbsolutePath(), dstFile.getAbsolutePath());
                CommonUtilsLog.i(  "moveData copyDir");
            } else {
                // Below API 26, File.renameTo is used; its boolean is returned directly, and no
                // copy fallback runs when it returns false.
                result = originFile.renameTo(dstFile);
                CommonUtilsLog.i(  "moveData renameTo result " + result);
            }
        }

        long end = System.currentTimeMillis();

        // The logged duration covers the delete, move or copy above, in milliseconds.
        CommonUtilsLog.i(  "moveData migrate data take time " + (end - start)
                + " from " + originFile.getAbsolutePath() + " to " + dstFile.getAbsolutePath());

        return result;
    }


    /**
     * These type codes select the MediaStore collection and the public directory; any other value
     * is treated as images by the switches and by queryFileUriByName.
     */
    public static final int FILE_TYPE_IMAGES = 10010;

    public static final int FILE_TYPE_VIDEO = 10011;

    public static final int FILE_TYPE_AUDIO = 10012;

    /**
     * 获取图片的URI
     */
    public static Uri getImageUriByName(Context context, String imageName, String mineType) {

        try {
            // A FileNotFoundException from the lookup is swallowed, so callers get null both for
            // that case and for a failed insert.
            return getMediaFileUriByName(context, imageName, mineType, FILE_TYPE_IMAGES);
        } catch (FileNotFoundException e) {
        }

        return null;
    }

    /**
     * 获取视频的URI
     */
    public static Uri getVideoUriByName(Context context, String videoName, String mineType) {
        try {
            return getMediaFileUriByName(context, videoName, mineType, FILE_TYPE_VIDEO);
        } catch (FileNotFoundException e) {
            // ignore
        }

        return null;
    }

    /**
     * 获取音频的URI
     */
    public static Uri getAudioUriByName(Context context, String videoName, String mineType) {
        try {
            return getMediaFileUriByName(context, videoName, mineType, FILE_TYPE_AUDIO);
        } catch (FileNotFoundException e) {
        }

        return null;
    }

    private static Uri getMediaFileUriByName(Context context, final String fileName, final String mineType, final int fileType) throws FileNotFoundException {

        // This first lookup uses the name as given; below Android 10, a second lookup follows with
        // the normalized name.
        Uri uri = queryFileUriByName(context, fileName, fileType);

        if (uri != null) {
            return uri;
        }

        // subDir stays empty, so on Android 10 and later the entry goes straight into the
        // Pictures, Movies or Music relative path, and below 10 into that public directory itself.
        String subDir = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            // On Android 10 and later the name is used unchanged, without the timestamp and
            // extension handling below.
            Uri newUri = getMediaFileUri(context, fileName, mineType, subDir, fileType);
            if (newUri == null) {
                return null;
            }
            return newUri;
        }

        // 文件名为空时使用时间戳，并按 mimeType 补全后缀
        String name = fileName;
        if (TextUtils.isEmpty(name)) {
            name = String.valueOf(System.currentTimeMillis());
        }

        // With mime "image/png", "shot" becomes "shot.png" and "shot.tmp" also becomes "shot.png",
        // since only the text after the last dot is replaced; an unknown mime type gives "jpg",
        // and a null or empty mime leaves the name untouched.
        if (!TextUtils.isEmpty(mineType)) {
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mineType);
            if (extension == null) {
                extension = "jpg";
            }

            if (name.contains(".")) {
                name = name.substring(0, name.lastIndexOf(".")) + "." + extension;
            } else {
                name = name + "." + extension;
            }
        }

        // Looked up again because the normalized name may match an existing entry that the raw
        // name did not.
        Uri existingUri = queryFileUriByName(context, name, fileType);
        if (existingUri != null) {
            return existingUri;
        }

        //创建存储目录
        String orderFilePath = getMediaFilePath(fileType, subDir);
        String data;
        // Joins directory and name with exactly one separator, so a Pictures path plus "shot.png"
        // gives ".../Pictures/shot.png".
        if (orderFilePath.endsWith(File.separator)) {
            data = orderFilePath + name;
        } else {
            data = orderFilePath + File.separator + name;
        }
        Uri uriRet = null;
        uriRet = getMediaFileUriRegisterData(context, name, mineType, data, fileType);
        if (uriRet == null) {
            return null;
        }

        CommonUtilsLog.e(  "Android 10 以下的uri信息：" + uriRet.toString());
        return uriRet;
    }

    /**
     * Opens the entry in "w" mode and wraps its file descriptor; closing the returned stream is
     * left to the caller.
     */
    public static FileOutputStream getOutputStreamByUri(final Context context, final Uri uri) throws FileNotFoundException {
        ParcelFileDescriptor fileDescriptor = context.getContentResolver().openFileDescriptor(uri, "w");
        FileOutputStream outputStream = new FileOutputStream(fileDescriptor.getFileDescriptor());
        return outputStream;
    }

    private static Uri getMediaFileUri(final Context context, String videoName, final String mineType, final String subDir, final int fileType) {
        Uri uri = null;
        ContentValues values = new ContentValues();
        // Each branch fills the same values for its own collection; DATE_MODIFIED is in seconds,
        // so 1234567 ms is stored as 1234. RELATIVE_PATH is set only on Android 10 and later, as
        // the standard directory name followed by subDir.
        switch (fileType) {
            case FILE_TYPE_AUDIO:
                values.put(MediaStore.Audio.Media.DISPLAY_NAME, videoName);
                values.put(MediaStore.Audio.Media.MIME_TYPE, mineType);
                values.put(MediaStore.Audio.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    values.put(MediaStore.Audio.Media.RELATIVE_PATH, Environment.DIRECTORY_MUSIC + subDir);
                }
                uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                break;
            case FILE_TYPE_VIDEO:
                values.put(MediaStore.Video.Media.DISPLAY_NAME, videoName);
                values.put(MediaStore.Video.Media.MIME_TYPE, mineType);
                values.put(MediaStore.Video.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + subDir);
                }
                uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                break;
            case FILE_TYPE_IMAGES:
            default:
                values.put(MediaStore.Images.Media.DISPLAY_NAME, videoName);
                values.put(MediaStore.Images.Media.MIME_TYPE, mineType);
                values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + subDir);
                }
                uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                break;
        }
        CommonUtilsLog.e(  "使用新的存储方式存储视频数据subDir: " + subDir + "videoName: " + videoName);
        // Returns the inserted entry's Uri, or null when the resolver insert returned null.
        return uri;
    }

    /**
     * Used below Android 10: instead of a relative path, it records the full file path in the DATA
     * column, which the caller builds from getMediaFilePath and the normalized name.
     */
    private static Uri getMediaFileUriRegisterData(final Context context, String videoName, final String mineType, final String data, final int fileType) {
        Uri uri = null;
        ContentValues values = new ContentValues();
        switch (fileType) {
            case FILE_TYPE_AUDIO:
                values.put(MediaStore.Audio.Media.DISPLAY_NAME, videoName);
                values.put(MediaStore.Audio.Media.MIME_TYPE, mineType);
                values.put(MediaStore.Audio.Media.DATA, data);
                values.put(MediaStore.Audio.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
                uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                break;
            case FILE_TYPE_VIDEO:
                values.put(MediaStore.Video.Media.DISPLAY_NAME, videoName);
                values.put(MediaStore.Video.Media.MIME_TYPE, mineType);
                values.put(MediaStore.Video.Media.DATA, data);
                values.put(MediaStore.Video.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
                uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                break;
            case FILE_TYPE_IMAGES:
            default:
                values.put(MediaStore.Images.Media.DISPLAY_NAME, videoName);
                values.put(MediaStore.Images.Media.MIME_TYPE, mineType);
                values.put(MediaStore.Images.Media.DATA, data);
                values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
                uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                break;
        }
        return uri;
    }


    /**
     * 根据文件名获取Uri
     */
    public static Uri queryFileUriByName(Context context, String fileName, int fileType) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        if (FILE_TYPE_VIDEO == fileType) {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if (FILE_TYPE_AUDIO == fileType) {
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }

        // The DISPLAY_NAME match is exact and bound as a selection argument; the Images column
        // constants name the same display-name and id columns used in all three collections.
        String selection = MediaStore.Images.Media.DISPLAY_NAME + " = ? ";
        String[] selectionArgs = new String[]{fileName};
        // Sorting by _ID descending puts the entry with the highest id first, and the loop returns
        // that first row, so among duplicate names the highest id wins.
        String sortOrder = MediaStore.Images.Media._ID + " DESC";
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media._ID}, selection, selectionArgs, sortOrder);

        // A null cursor, or one with no rows, yields null.
        if (cursor != null) {
            // The cursor is closed on every return path.
            try {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    Uri temp = ContentUris.withAppendedId(uri, id);
                    if (temp != null) {
                        return temp;
                    }
                }
            } finally {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * 获取存储路径
     */
    public static String getMediaFilePath(int fileType, String subDir) {
        File dir = null;
        switch (fileType) {
            case FILE_TYPE_IMAGES:
                dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                break;
            case FILE_TYPE_VIDEO:
                dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
                break;
            case FILE_TYPE_AUDIO:
                dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
                break;
            default:
                dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }

        // Missing directories are created before the path is returned; an empty subDir returns the
        // public directory itself (for example Pictures), while subDir "a" returns Pictures/a.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String path = dir.getAbsolutePath();
        if (!TextUtils.isEmpty(subDir)) {
            path = dir.getAbsolutePath() + File.separator + subDir;
        }
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

}
