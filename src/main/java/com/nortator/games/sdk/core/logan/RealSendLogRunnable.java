/*
 * Uploads one log file, handed over by the Logan send runner, as the raw body of an HTTP POST to
 * the URL given by setUrl.
 */
package com.nortator.games.sdk.core.logan;

import com.dianping.logan.SendLogRunnable;
import com.nortator.games.sdk.core.utils.PlatformLog;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/**
 * 日志文件上传：把一天的日志文件 POST 到日志上传地址
 */
public class RealSendLogRunnable extends SendLogRunnable {

    private String mUploadLogUrl;

    public void setUrl(String url) {
        mUploadLogUrl = url;
    }

    @Override
    public void sendLog(File logFile) {
        // Without a URL the file is not sent, so setUrl must be called before a send is triggered.
        if (mUploadLogUrl == null) return;
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(mUploadLogUrl).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "binary/octet-stream");
            http.setRequestProperty("fileDate", logFile.getName());
            try (OutputStream out = http.getOutputStream()) {
                // The whole file is read into memory and written in one piece; try-with-resources
                // closes the stream before the response is read.
                out.write(Files.readAllBytes(logFile.toPath()));
            }
            PlatformLog.i("日志上传结果, http状态码: " + http.getResponseCode());
            http.disconnect();
        } catch (Exception e) {
            PlatformLog.e("日志上传异常: " + e);
        }
    }
}
