// Stand-in for Meituan-Dianping Logan (com.dianping.logan), a native, encrypted log library that no
// registry serves. This one keeps plain text: one file per day ("yyyy-MM-dd") under the configured
// path, a line per entry ("time<TAB>type<TAB>text"); uploads POST a day file as it is.
package com.dianping.logan;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every method needs init first, because before it w and both s overloads return at once and
 * getAllFilesInfo returns null. Writes and uploads queue in order on one shared worker thread.
 */
public class Logan {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static LoganConfig sConfig;
    private static OnLoganProtocolStatus sStatus;

    /**
     * Only the config's path is used here. Its cache path and its 16-byte key and IV are ignored,
     * so entries are never encrypted, unlike Logan, which encrypts its logs with that key and IV.
     */
    public static void init(LoganConfig config) {
        sConfig = config;
        new File(config.mPath).mkdirs();
        status("init", 0);
    }

    public static void setOnLoganProtocolStatus(OnLoganProtocolStatus status) {
        sStatus = status;
    }

    public static void w(final String log, final int type) {
        if (sConfig == null) return;
        final long time = System.currentTimeMillis();
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                try (FileWriter writer = new FileWriter(dayFile(day(time)), true)) {
                    writer.write(time + "\t" + type + "\t" + log.replace('\n', ' ') + "\n");
                } catch (Exception e) {
                    status("write", -1);
                }
            }
        });
    }

    /**
     * Day file name -> size in bytes, for every day that has a log.
     */
    public static Map<String, Long> getAllFilesInfo() {
        if (sConfig == null) return null;
        Map<String, Long> info = new TreeMap<>();
        File[] files = new File(sConfig.mPath).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            info.put(files[i].getName(), files[i].length());
        }
        return info;
    }

    public static void s(String[] dates, final SendLogRunnable runnable) {
        if (sConfig == null || dates == null || runnable == null) return;
        for (final String date : dates) {
            WORKER.execute(new Runnable() {
                @Override
                public void run() {
                    File file = dayFile(date);
                    if (file.exists()) {
                        runnable.setSendLogFile(file);
                        runnable.run();
                    }
                }
            });
        }
    }

    public static void s(final String url, final String date, final Map<String, String> headers, final SendLogCallback callback) {
        if (sConfig == null) return;
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                byte[] body = null;
                try {
                    HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
                    http.setRequestMethod("POST");
                    http.setDoOutput(true);
                    http.setConnectTimeout(10000);
                    http.setReadTimeout(10000);
                    http.setRequestProperty("Content-Type", "binary/octet-stream");
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        if (header.getValue() != null) http.setRequestProperty(header.getKey(), header.getValue());
                    }
                    File file = dayFile(date);
                    try (OutputStream out = http.getOutputStream()) {
                        if (file.exists()) out.write(Files.readAllBytes(file.toPath()));
                    }
                    code = http.getResponseCode();
                    InputStream in = code < 400 ? http.getInputStream() : http.getErrorStream();
                    if (in != null) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        int len;
                        while ((len = in.read(buffer)) != -1) bytes.write(buffer, 0, len);
                        in.close();
                        body = bytes.toByteArray();
                    }
                } catch (Exception e) {
                    status("send", -1);
                }
                if (callback != null) callback.onLogSendCompleted(code, body);
            }
        });
    }

    private static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    private static File dayFile(String date) {
        return new File(sConfig.mPath, date);
    }

    private static void status(String cmd, int code) {
        if (sStatus != null) sStatus.loganProtocolStatus(cmd, code);
    }
}
