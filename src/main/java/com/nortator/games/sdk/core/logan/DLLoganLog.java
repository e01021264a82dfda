/*
 * Wraps the Logan logging library in a singleton. initLogan configures storage under the app's
 * files directory and encryption, w writes entries, and sendByDefault uploads stored log files to
 * the server. The static isInited flag gates every entry point, so before initLogan runs, w and
 * sendByDefault return silently. sendByDefault lists the stored log dates and calls send once per
 * date, and all those uploads share the static isFailed flag and a single result callback.
 */
package com.nortator.games.sdk.core.logan;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dianping.logan.Logan;
import com.dianping.logan.LoganConfig;
import com.dianping.logan.OnLoganProtocolStatus;
import com.dianping.logan.SendLogCallback;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.utils.PlatformDataReport;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class DLLoganLog {
    private static final String TAG = "DLLoganLog";

    //日志保存的文件夹的名称
    private static final String FILE_NAME = "dl_logan";
    //encryptKey16  AES【加密解密】16位秘钥
    private static final String ENCRYPT_SECRET_KEY = "YOUR_AES_KEY_16B";
    //encryptIV16 AES【加密解密】向量
    private static final String ENCRYPT_IV16 = "0000000000000000";

    //日志上传接口路径，拼接在 baseUrl 之后
    private static final String LOG_URL = "/sdkop/logan/upload.json";

    /**
     * Holds the upload URL that sendByDefault sets; it is created in initLogan and stays null
     * until then.
     */
    private RealSendLogRunnable mSendLogRunnable;//日志发送的回调

    /**
     * Checked at the start of every logging, listing and sending method; only initLogan sets it.
     */
    private static boolean isInited = false; //是否初始化过
    /**
     * Reset at the start of each sendByDefault run and set by any non-200 upload response; the
     * upload loop reads it before each send.
     */
    private static boolean isFailed=false; //调用日志上传接口中，如果遇到错误中断，就不再继续上传了

    /**
     * While SingleHolder is still initializing, INSTANCE reads as null, so the first construction
     * passes; any later construction, such as through reflection, finds the instance and throws.
     */
    private DLLoganLog() {
        //不能创建对象
        if (sharedInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 DLLoganLog 对象!");
        }
    }

    private static class SingleHolder {
        private static final DLLoganLog INSTANCE = new DLLoganLog();
    }

    /**
     * 单例
     */
    public static DLLoganLog sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    //初始化Logan
    public void initLogan(Context app) {
        // The cache path and the log path both sit under the app's internal files directory, with
        // the logs in the dl_logan subfolder.
        Logan.init(new LoganConfig.Builder()
                .setCachePath(app.getFilesDir().getAbsolutePath())//必填
                .setPath(app.getFilesDir().getAbsolutePath() + File.separator + FILE_NAME) //必填
                .setEncryptKey16(ENCRYPT_SECRET_KEY.getBytes()) //选填，设置AES加密key(长度为16的字符串)
                .setEncryptIV16(ENCRYPT_IV16.getBytes()) //选填，设置AES加密向量(长度为16的字符串)
                .build()
        );
        isInited = true;
        //日志发送回调
        mSendLogRunnable = new RealSendLogRunnable();
        //触发日志加密时，加密协议的回调
        Logan.setOnLoganProtocolStatus(new OnLoganProtocolStatus() {
            @Override
            public void loganProtocolStatus(String cmd, int code) {
                PlatformLog.d(TAG, "clogan > cmd : " + cmd + " | code : " + code);
            }
        });
    }

    /***
     * 日志类型
     * @param content 内容
     * @param type  日志的等级
     */
    public static void w(final String content, DLLoganType type) {
        // Entries written before initLogan are dropped, not queued.
        if (!isInited)
            return;
        // A null type also lands in the catch, because type.getType() is evaluated inside the try.
        try {
            Logan.w(content, type.getType());
        } catch (Throwable throwable) {//异常这里做了捕捉，不影响app运行，日志错误应该被忽略
        }
    }

    /***
     * 发送所有日志
     */
    private void sendLog() {
        if (!isInited)
            return;
        //发送之前本地日志，按照时间上传,发送的是年月日
        String now_day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        Logan.s(new String[]{now_day}, mSendLogRunnable);
    }

    /***
     * 返回日志文件信息
     * @param date 文件日期，如果没找到用当前日期
     * @return 返回日期字符串
     */
    private String[] getLogFilesInfo(String date) {
        if (!isInited)
            return null;
        // Keys are file dates and values are file sizes in bytes, as the logged summary labels
        // them.
        Map<String, Long> map = Logan.getAllFilesInfo();
        // When a map comes back, every stored date is returned and the date argument is ignored;
        // it is used only when Logan returns null. An empty map yields an empty array.
        if (map != null) {
            int index = 0;
            StringBuilder sb = new StringBuilder();
            String[] dates = new String[map.size()];
            for (Map.Entry<String, Long> entry : map.entrySet()) {
                sb.append("文件日期：").append(entry.getKey()).append("  文件大小（bytes）：").append(entry.getValue()).append("\n");
                dates[index] = entry.getKey();
                index++;
            }
            PlatformLog.i("上传的log：" + sb.toString());
            return dates;
        }else{
            return new String[]{date};
        }
    }

    /***
     * 发送日志
     */
    public void sendByDefault(Context context,DLLogCallback dlLogCallback) {
        if (!isInited)
            return;
        // 格式化好的 baseUrl
        final String baseUrl = HttpRequest.getInstance().getBaseUrlNoENC(context) + LOG_URL;

        PlatformLog.i("upload log url:" + baseUrl);
        // Stored on the runnable that sendLog uses; send itself receives baseUrl as a parameter.
        mSendLogRunnable.setUrl(baseUrl);

        String buildVersion = ""; // versionCode
        String appVersion = ""; // versionName
        // If the package lookup fails, both version fields are uploaded as empty strings.
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = pi.versionName;
            buildVersion = String.valueOf(pi.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            PlatformLog.e(e);
        }

        //发送之前本地日志，按照时间上传,发送的是年月日
        String now_day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        // The result is null only when Logan is not initialized; otherwise it holds every stored
        // date, or today's date as a fallback.
        final String[] dates = getLogFilesInfo(now_day);
        if (dates == null)
            return;
        final int dateSize = dates.length;
        // Cleared so that a failure from an earlier run does not block this one.
        isFailed=false;
        // Shared by this run's callbacks; the first one to reach the report step wins the
        // compareAndSet below.
        final AtomicBoolean isReported = new AtomicBoolean(false);
        int indexLog=0;
        // With dates [d0, d1, d2]: a 200 for d0 or d1 returns early, and a 200 for d2 reports
        // true. If d1 gets a 500 instead, false is reported at once and d2's later 200 loses the
        // compareAndSet. An empty dates array sends nothing and never calls dlLogCallback.
        for (final String date : dates) {
            // A one-element array lets the anonymous callback change a value captured from this
            // iteration.
            final boolean[] isSuccess = {true};
            // Checked before each send, so a failure recorded by a callback before this point
            // skips all remaining dates.
            if(isFailed){
                PlatformDataReport.sharedInstance().i("立即上传-上传失败","日志上传中断");
                PlatformLog.i(TAG,"日志上传中断");
                break;
            }
            // Copies the counter so that each callback knows its own position, which it compares
            // with dateSize - 1 to find the last file.
            final int finalIndex = indexLog;
            DLLoganLog.sharedInstance().send(baseUrl, date, PlatformSdk.config().gameId(), PlatformSharedUtils.getLoginUid(context), DLCore.config().deviceId(), buildVersion, appVersion,new SendLogCallback() {
                @Override
                public void onLogSendCompleted(int statusCode, byte[] bytes) {
                    String strBody="";
                    if (bytes!=null)
                        strBody=new String(bytes);
                    PlatformDataReport.sharedInstance().i("立即上传-上传结果","日志上传结果, http状态码: "+statusCode+", 详细: "+strBody);
                    PlatformLog.i(TAG,"日志上传结果, http状态码: "+statusCode+", 详细: "+strBody);
                    if (statusCode==200){
                        //只有最后一个文件上传完成才回调
                        if (finalIndex<dateSize-1){
                            return;
                        }
                    } else {
                        // Any non-200 status is reported at once, whatever the file index; the
                        // callback fires at most once per run.
                        isFailed=true;
                        isSuccess[0] = false;
                    }
                    if (!isReported.compareAndSet(false, true)){
                        return;
                    }
                    // When dlLogCallback is null, the run still uploads and logs its results, but
                    // no result is delivered.
                    if (dlLogCallback!=null){
                        dlLogCallback.onResult(isSuccess[0]);
                    }
                }
            });
            indexLog++;
        }
    }

    /*** 发送指定日期的日志
     * @param date 本地的日期
     * @param appId 游戏id
     * @param unionId 用户id
     * @param deviceId 设备id
     * @param buildVersion 版本
     * @param appVersion APP版本
     */
    private void send(final String baseUrl, String date, String appId, String unionId, String deviceId, String buildVersion, String appVersion,SendLogCallback sendLogCallback) {
        if (!isInited)
            return;
        // Extra fields sent with each upload; platform is always the literal "1", while the ids
        // and versions come from the caller.
        Map<String, String> extras = new HashMap<>();
        extras.put("fileDate", date);
        extras.put("appId", appId);
        extras.put("unionId", unionId);
        extras.put("deviceId", deviceId);
        extras.put("buildVersion", buildVersion);
        extras.put("appVersion", appVersion);
        extras.put("platform", "1");
        // Uploads this date's log to baseUrl with the extras; the callback receives the HTTP
        // status and the response body bytes.
        Logan.s(baseUrl, date, extras,sendLogCallback);
    }
}
