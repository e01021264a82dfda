/*
 * Downloads a URL into a subdirectory of the app's internal files directory on an AsyncTask and
 * reports the saved File or the failure to a callback; it also computes a file's MD5 as 32 hex
 * characters. downloadImage and downloadFile behave the same: each starts a DownloadTask. The
 * task's doInBackground writes the stream and stores any exception, and onPostExecute hands the
 * result to the callback on the main thread. The two path constants are subpaths that callers can
 * pass as destPath.
 */
package com.nortator.games.sdk.core.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileDownloaderUtils {
    private static final String TAG = "DL_SDK_FileDownloader"; // 日志标签
    public static final String CERT_PZ_FILE_PATH = "pz/msacert"; // 授权章路径
    public static final String LOADING_PZ_FILE_PATH = "pz/loading"; // 加载动画

    // 回调接口
    public interface DownloadCallback {
        void onSuccess(File file); // 下载成功

        void onFailure(Exception e); // 下载失败
    }

    /**
     * 下载图片
     *
     * @param imageUrl     图片的完整 URL
     * @param destFileName 保存的文件名
     * @param destPath     保存的子路径（为空时使用 "pz"）
     * @param callback     回调接口
     */
    public static void downloadImage(Context context, String imageUrl, String destFileName, String destPath, DownloadCallback callback) {
        // AsyncTask requires execute to be called from the main thread, and on its default
        // executor tasks run one at a time.
        new DownloadTask(context, destFileName, destPath, callback).execute(imageUrl);
    }

    public static void downloadFile(Context context, String fileUrl, String destFileName, String destPath, DownloadCallback callback) {
        new DownloadTask(context, destFileName, destPath, callback).execute(fileUrl);
    }

    /**
     * Returns null for a null, missing or non-regular file, and on any read or digest error.
     */
    public static String calculateMD5(File file) {
        if (file == null || !file.exists() || !file.isFile()) {
            return null;
        }
        MessageDigest digest;
        FileInputStream fis = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = fis.read(buffer)) != -1) {
                digest.update(buffer, 0, bytesRead);
            }
            byte[] md5Bytes = digest.digest();
            // Signum 1 keeps the value positive, so a high first byte does not produce a minus
            // sign.
            BigInteger bigInt = new BigInteger(1, md5Bytes);
            String md5 = bigInt.toString(16);
            // 确保MD5长度为32位，不足的前面补零
            while (md5.length() < 32) {
                md5 = "0" + md5;
            }
            return md5;
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 异步任务
    private static class DownloadTask extends AsyncTask<String, Void, File> {
        private DownloadCallback callback; // 回调接口
        private String fileName; // 文件名
        private Context context; // 上下文
        private String downLoadPath; // 文件路径
        private Exception exception; // 异常

        /**
         * Keeps only the application context so that the running task does not hold on to the
         * caller's Activity.
         */
        DownloadTask(Context context, String fileName, String destPath, DownloadCallback callback) {
            this.context = context.getApplicationContext();
            this.fileName = fileName;
            this.callback = callback;
            this.downLoadPath = destPath;
        }

        @Override
        protected File doInBackground(String... params) {
            String fileUrl = params[0]; // 下载 URL
            File file; // 文件对象
            InputStream is = null; // 输入流
            FileOutputStream fos = null; // 输出流
            HttpURLConnection connection = null; // HTTP 连接
            try {
                // Rewrites the field itself, so an empty destPath saves under filesDir/pz.
                if (TextUtils.isEmpty(downLoadPath)) {
                    downLoadPath = "pz";
                }
                // 创建存储目录
                File dir = new File(context.getFilesDir(), downLoadPath);
                // The mkdirs result is not checked; if the directory cannot be made, opening the
                // output stream below throws and ends in onFailure.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // 使用指定文件名保存
                file = new File(dir, fileName);

                // 打开 HTTP 连接
                URL url = new URL(fileUrl);
                connection = (HttpURLConnection) url.openConnection();
                // Ten seconds each for connecting and for waiting between reads.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.connect();

                // 检查响应码
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new Exception("HTTP error code: " + connection.getResponseCode());
                }

                // 下载文件到 internal 存储
                is = connection.getInputStream();
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[4096];
                int len;
                // Bytes written before an error stay in the file, since nothing deletes it on
                // failure.
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                PlatformLog.d(TAG, "文件保存成功: " + file.getAbsolutePath());
                return file;
            } catch (Exception e) {
                // Stored so that onPostExecute, on the main thread, can pass it to onFailure.
                exception = e;
                PlatformLog.e(TAG, "下载失败" + e);
                return null;
            } finally {
                try {
                    if (is != null) is.close();
                    if (fos != null) fos.close();
                    if (connection != null) connection.disconnect();
                } catch (Exception e) {
                    PlatformLog.e(TAG, "关闭流失败");
                }
            }
        }

        @Override
        protected void onPostExecute(File file) {
            if (callback != null) {
                if (file != null) {
                    callback.onSuccess(file);
                } else {
                    callback.onFailure(exception);
                }
            }
        }
    }
}
