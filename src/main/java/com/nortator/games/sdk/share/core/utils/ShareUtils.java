/*
 * Helpers for the share flow: they keep cache files under a share root directory, write or
 * compress bitmaps as JPEG, build transaction strings, expose files to other apps as content URIs
 * with read grants, and pick a Platform implementation for a platform code. createPhotoFile and
 * saveImageToLocal put files under getShareRoot, and clearCache later deletes that whole tree on a
 * background thread. getPlatform records the requested scene on a share singleton before it
 * creates the platform instance, so the scene is already in place when that instance is used.
 */
package com.nortator.games.sdk.share.core.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.nortator.games.sdk.core.plugins.PluginUtils;
import com.nortator.games.sdk.core.utils.FileProviderUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.share.core.framework.Platform;
import com.nortator.games.sdk.share.core.framework.SharePlatform;
import com.nortator.games.sdk.share.core.share.ChangLianShare;
import com.nortator.games.sdk.share.core.share.DouYinShare;
import com.nortator.games.sdk.share.core.share.WeChatShare;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ShareUtils {

    /**
     * 获取整个分享操作的缓存根目录File对象
     */
    public static File getShareRoot(Context context) {
        File rootFile = PlatformUtils.getRootFile(context);
        // The root is the fixed relative path nortator/sdk/share under PlatformUtils.getRootFile,
        // so every file from createPhotoFile lands in the tree that clearCache removes.
        return new File(rootFile, "nortator/sdk/share");
    }

    /**
     * 创建临时文件
     */
    public static File createPhotoFile(Context context) {
        File singleRoot = getShareRoot(context);
        if (!singleRoot.exists()) {
            singleRoot.mkdirs();
        }
        // The name is the current time in milliseconds plus .jpg, so at millisecond 1234 it is
        // 1234.jpg; two calls in the same millisecond get the same File.
        String fileName = System.currentTimeMillis() + "" + ".jpg";
        return new File(singleRoot, fileName);
    }

    /**
     * 清理缓存
     */
    public static void clearCache(final Context context) {
        // Deletion runs on a new thread so the caller is not blocked by recursive file I/O; the
        // call returns before anything has been removed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File shareRoot = getShareRoot(context);
                if (shareRoot != null && shareRoot.exists()) {
                    deleteAllFile(shareRoot.getAbsolutePath());
                }
            }
        }).start();
    }

    public static void deleteAllFile(String path) {
        File directory = new File(path);
        if(!directory.exists() || !directory.isDirectory()) {
            PlatformLog.e("删除文件夹失败: " + path + " 不存在!");
        }
        // listFiles returns null for a path that is not a readable directory, and the loop
        // condition treats that as having no entries.
        File[] files = directory.listFiles();
        for(int i = 0; files != null && i < files.length; i++) {
            if(files[i].isFile()) {
                deleteFile(files[i].getAbsolutePath());
            }else if(files[i].isDirectory()) {
                deleteAllFile(files[i].getAbsolutePath());
            }
        }
        //此处在循环之外是要删除目录下的空白文件夹和目录本身
        directory.delete();
    }

    /**
     * 删除文件的方法
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        if(file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * 根据平台类型获取对应平台对象
     */
    public static Platform getPlatform(int platform) {
        Platform p = null;
        try {
            switch (platform) {
                case SharePlatform.WECHAT_SESSION:
                case SharePlatform.WECHAT_TIMELINE:
                    // The scene is stored on the singleton first, then the plugin class is created
                    // by reflection; both WeChat codes create the same class and differ only in
                    // the stored scene.
                    WeChatShare.getInstance().setShareScene(platform);
                    p = (Platform) PluginUtils.getWeChatShare().newInstance();
                    break;
                case SharePlatform.DOUYIN_SESSION:
                case SharePlatform.DOUYIN_DAILY:
                case SharePlatform.DOUYIN_PUBLISH:
                    DouYinShare.getInstance().setShareScene(platform);
                    p = (Platform) DouYinShare.getInstance().getDouYin().newInstance();
                    break;
                case SharePlatform.CHANGLIAN:
                    p = (Platform) ChangLianShare.getInstance().getChangLian().newInstance();
                    break;
                default:
                    break;
            }
        }catch (Exception e) {
            // Any reflection failure is logged here and p stays null; codes that match no case
            // also yield null, so callers must check the result.
            ShareLog.e("ShareUtils-getPlatform() 异常 : " + e.toString());
        }

        return p;
    }

    /**
     * 将Bitmap转换为byte[]数据
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Quality 85 JPEG. Compression happens before the optional recycle, so the bytes are
        // already in the stream; when needRecycle is true the bitmap must not be used afterwards.
        bmp.compress(Bitmap.CompressFormat.JPEG, 85, output);

        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        ShareLog.e("bmpToByteArray--图片大小: " + result.length);
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 保存图片到本地
     *
     * @param bmp 需要保存的图片
     * @return file 返回文件对象
     */
    public static File saveImageToLocal(Context context, Bitmap bmp) {
        File file = createPhotoFile(context);
        FileOutputStream out;
        // Quality 90 JPEG. On any exception the File is still returned, though it may be missing
        // or partial, and the bitmap is recycled only when the write succeeded.
        try {
            out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            bmp.recycle();
        } catch (Exception e) {
            ShareLog.e("图片保存本地时发生异常:" + e.toString());
        }
        return file;
    }
    /**
     * 通过分享类型和当前系统时间生成分享的transaction
     * @param shareType 分享类型
     * @return 返回构建的transaction
     */
    public static String buildTransaction(final String shareType) {
        // A null type gives just the millisecond time; otherwise the type is prefixed, so "img" at
        // millisecond 1234 gives "img1234".
        return (shareType == null) ? String.valueOf(System.currentTimeMillis()) : shareType + System.currentTimeMillis();
    }

    /**
     * 获取Uri
     */
    public static String getFileUri(Context context, File file, String toPackage) {
        // Returns null for a null or missing file. Otherwise it builds the content URI with the
        // authority from FileProviderUtils and grants read access to toPackage before returning
        // the URI string.
        if (file == null || !file.exists()) {
            return null;
        }

        Uri uri = FileProvider.getUriForFile(context, FileProviderUtils.getFileProviderName(context), file);

        //授予目标应用临时读取权限
        context.grantUriPermission(toPackage, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri.toString();
    }
}
