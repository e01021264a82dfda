/*
 * Fetches the OAID certificate configuration and refreshes the locally cached certificate file
 * when that configuration changes. getMsaCertPZ does nothing if an OAID is already known.
 * Otherwise it posts app, SDK, channel and game details and compares the returned data string with
 * the one saved through PlatformSharedUtils. If the two are equal it reports straight back; if
 * not, it clears the cache and hands the data to downloadMsaCert. The cert info is saved only
 * after a downloaded file passes its MD5 check, so any failure leaves it empty and the next
 * request downloads again. Every listener call passes an empty string, and the instance is a
 * lazily created holder singleton.
 */
package com.nortator.games.sdk.core.network;

import android.content.Context;
import android.text.TextUtils;

import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.OnGetOaidListener;
import com.nortator.games.sdk.core.utils.BiCoreUtils;
import com.nortator.games.sdk.core.utils.FileDownloaderUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.oaid.DLOaid;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Oaid证书下载请求
 */
public class DownloadCertNetwork {

    // 请求Url
    public static final String CERT_PZ_URL = "/sdkop/pz/msacert";


    /**
     * A null context or an already known OAID returns early without calling the listener, so
     * callers cannot rely on a callback in those cases.
     */
    public void getMsaCertPZ(Context activity, OnGetOaidListener listener) {
        if (activity == null) {
            return;
        }
        //如果oaid已存在，则无需下载证书
        String oaid = BiCoreUtils.getInstance().getOAID();
        if (!DLOaid.sharedInstance().isEmptyOaid(oaid)) {
            PlatformLog.d("oaid 数据已存在，不需要下载证书");
            return;
        }

        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(HttpRequest.getInstance().getBaseUrl() + CERT_PZ_URL).build();
        HashMap<String, Object> map = new HashMap<>();
        map.put("appversion", PlatformSdk.config().getVersionName());
        map.put("appname", PlatformSdk.config().getConfigStringValue("app_name"));
        //SDK的版本信息
        map.put("sdkversion", PlatformSdk.config().getConfigStringValue("nortator-core"));
        //游戏包名
        map.put("bundleid", activity.getPackageName());
        map.put("platform", DLCore.config().getPlatform());
        //渠道
        map.put("channel", PlatformSdk.config().channel());
        //游戏ID
        map.put("gameid", PlatformSdk.config().gameId());

        // onFinish dismisses the platform loading indicator that PlatformSdk shows.
        HttpRequest.getInstance().requestNoIntercept(false, true, httpOption, map, new HttpRequestCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.length() > 0) {
                        // getInt throws if code is absent, and the catch below turns that into an
                        // empty listener result.
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            String data = jsonObject.optString("data");
                            // data is the raw cert-info JSON string and is compared verbatim with
                            // the stored copy, so a change in key order or spacing also counts as
                            // new configuration and triggers a download.
                            if (!TextUtils.isEmpty(data)) {
                                //判断配置信息是否发生变化
                                if (PlatformSharedUtils.getCertInfo(activity).equals(data)) {
                                    //证书相关信息未变化,不需要再次下载
                                    PlatformLog.d("oaid证书 配置信息数据未变化，不需要重新下载");
                                    if (listener != null) {
                                        listener.onGetOaid("");
                                    }
                                } else {
                                    //信息发生变化，清理掉对应的相关数据
                                    clearMsaCertCache(activity);
                                    //执行下载操作
                                    downloadMsaCert(activity, data, listener);
                                }
                            } else {
                                // No data from the server leaves any existing cache and stored
                                // info untouched.
                                if (listener != null) {
                                    listener.onGetOaid("");
                                }
                            }
                        } else {
                            PlatformLog.e("获取oaid证书数据异常");
                            if (listener != null) {
                                listener.onGetOaid("");
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onGetOaid("");
                        }
                    }
                } catch (Exception e) {
                    PlatformLog.e("获取oaid证书数据异常 e: " + e);
                    if (listener != null) {
                        listener.onGetOaid("");
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                PlatformLog.e("获取oaid证书资源失败 errorCode:" + errorCode + ",message:" + message);
                if (listener != null) {
                    listener.onGetOaid("");
                }
            }

            @Override
            public void onFinish() {
                PlatformSdk.dismissLoading();
            }
        });
    }

    /**
     * 清理证书的相关缓存数据
     */
    public void clearMsaCertCache(Context activity) {
        PlatformLog.e("清除oaid证书相关数据");
        //记录的证书数据信息清空
        PlatformSharedUtils.setCertInfo(activity, "");
        //下载的证书文件资源清空
        if (activity != null) {
            // This is the same files/pz/msacert directory that downloadMsaCert uses for cacheFile.
            PlatformUtils.deleteAllFile(activity.getFilesDir() + File.separator + "pz/msacert");
        }
    }

    /**
     * 从返回的链接中下载相关的资源
     */
    private void downloadMsaCert(final Context activity, final String certInfo, OnGetOaidListener listener) {
        // certInfo must hold fileurl, filemd5 and filename. A missing key throws JSONException and
        // falls to the catch, which reports back without saving anything.
        try {
            JSONObject data = new JSONObject(certInfo);
            String fileUrl = data.getString("fileurl");
            String fileMd5 = data.getString("filemd5");
            String fileName = data.getString("filename");
            PlatformLog.d("oaid证书信息" + data);
            File cacheFile = new File(activity.getFilesDir() + File.separator + "pz/msacert", fileName);
            //md5非空校验
            if (!TextUtils.isEmpty(fileMd5)) {
                if (cacheFile.exists()) {
                    cacheFile.delete();
                }
                FileDownloaderUtils.downloadFile(activity, fileUrl, fileName, FileDownloaderUtils.CERT_PZ_FILE_PATH, new FileDownloaderUtils.DownloadCallback() {
                    @Override
                    public void onSuccess(File file) {
                        PlatformLog.d("证书 下载成功的文件地址： " + file.getAbsolutePath());
                        // The comparison uses String.equals, so the computed MD5 must match
                        // filemd5 exactly, including letter case. Only on a match is certInfo
                        // persisted, which lets later calls to getMsaCertPZ skip the download.
                        String newFileMd5 = FileDownloaderUtils.calculateMD5(file);
                        if (fileMd5.equals(newFileMd5)) {
                            PlatformLog.d("证书 下载成功");
                            PlatformSharedUtils.setCertInfo(activity, certInfo);
                            if (listener != null) {
                                listener.onGetOaid("");
                            }
                        } else {
                            PlatformLog.e("证书 下载失败，md5不匹配");
                            // Clearing on mismatch removes the bad file and the stored info, so
                            // the next getMsaCertPZ call downloads again.
                            clearMsaCertCache(activity);
                            if (listener != null) {
                                listener.onGetOaid("");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        PlatformLog.e("证书 下载失败 e : " + e);
                        clearMsaCertCache(activity);
                        if (listener != null) {
                            listener.onGetOaid("");
                        }
                    }
                });
            } else {
                PlatformLog.d("oaid证书 md5 为null");
                if (listener != null) {
                    listener.onGetOaid("");
                }
            }
        } catch (Exception e) {
            PlatformLog.e("下载证书数据异常 e: " + e);
            if (listener != null) {
                listener.onGetOaid("");
            }
        }
    }

    /**
     * Holder initialization constructs the first instance while getInstance() still sees null on
     * that thread, so only later reflective construction hits the exception.
     */
    private DownloadCertNetwork() {
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 DownloadCertNetwork 对象!");
        }
    }

    public static DownloadCertNetwork getInstance() {
        return DownloadCertNetwork.SingleHolder.instance;
    }

    /**
     * The JVM initializes this holder on the first getInstance call, which gives lazy, thread-safe
     * creation without explicit locking.
     */
    private static class SingleHolder {
        private static final DownloadCertNetwork instance = new DownloadCertNetwork();
    }

}
