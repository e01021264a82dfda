/*
 * Fetches the loading-screen image configuration from the server and keeps the local image files
 * in step with it. getLoadingPZ posts the request. When the returned data array differs from the
 * copy saved in shared preferences, it clears the cache, saves the new array and lets
 * downloadLoadingPZ queue one download per entry. Downloads run one at a time through
 * downLoadRunnableList, gated by the shared status field. Any bad entry, MD5 mismatch, wrong image
 * size or failed download clears both the saved configuration and the image directory.
 */
package com.nortator.games.sdk.core.network;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.FileDownloaderUtils;
import com.nortator.games.sdk.core.utils.PlatformDataReport;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <Pre>
 *  请求 loading 资源
 * </Pre>
 *
 */
public class LoadingPZNetwork {
    public static final String LOADING_PZ_URL = "/sdkop/pz/loading";
    public static final int DOWNLOAD_STATUS_DOING = 1;
    public static final int DOWNLOAD_STATUS_DONE = 2;
    public static final int DOWNLOAD_STATUS_FAIL = 3;
    /**
     * Starts at DONE so that the first queued task is dispatched at once; only the download tasks
     * change it afterwards.
     */
    private int status = DOWNLOAD_STATUS_DONE;
    private ArrayList<Runnable> downLoadRunnableList = null;
    /**
     * Count of images downloaded and verified in the current batch; reset per batch and compared
     * with the entry count by checkDownloadCount.
     */
    private int downloadCount = 0;

    private LoadingPZNetwork() {
        // While SingleHolder is being initialised, getInstance still returns null on that thread,
        // so the holder's own construction passes. Any later construction, for instance through
        // reflection, throws.
        if (LoadingPZNetwork.getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 LoadingPZNetwork 对象!");
        }
    }

    public void getLoadingPZ(final Activity activity, final String opToken) {
        if (activity == null) return;
        String baseUrl = HttpRequest.getInstance().getBaseUrl();
        HttpOption httpOption =
                new HttpOption.Builder().setUrl(baseUrl + LOADING_PZ_URL).build();
        Map<String, Object> params = new HashMap<>();

        params.put("appversion", PlatformSdk.config().getVersionName());
        params.put("appname", PlatformSdk.config().getConfigStringValue("app_name"));
        params.put("sdkversion", PlatformSdk.config().getConfigStringValue("nortator-sdk"));
        params.put("optoken", opToken);
        params.put("bundleid", activity.getPackageName());
        params.put("platform", DLCore.config().getPlatform());
        params.put("channel", PlatformSdk.config().channel());
        params.put("gameid", PlatformSdk.config().gameId());

        PlatformDataReport.sharedInstance().sdkEventRequest("请求背景图片接口-请求", baseUrl + LOADING_PZ_URL, params.toString());
        HttpRequest.getInstance().requestNoIntercept(false, true, httpOption,
                params, new HttpRequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            PlatformDataReport.sharedInstance().sdkEventResponse("请求背景图片接口-响应", result);
                            JSONObject resObj = new JSONObject(result);
                            if (resObj != null && resObj.length() > 0) {
                                // getInt and getJSONArray throw when a field is missing or has the
                                // wrong type; that lands in the catch below, which only logs and
                                // reports it.
                                int resultCode = resObj.getInt("code");
                                if (resultCode == 0) {
                                    JSONArray dataObj = resObj.getJSONArray("data");
                                    if (dataObj.length() > 0) {
                                        String lodingDataStr =
                                                PlatformSharedUtils.getLoadingPz(activity);
                                        // Comparing the serialised array with the saved copy skips
                                        // re-downloading when nothing changed. clearLoadingPZCache
                                        // stores an empty string, so after any failure a non-empty
                                        // response no longer matches and triggers a full
                                        // re-download.
                                        if (lodingDataStr.equals(dataObj.toString())) {
                                            PlatformDataReport.sharedInstance().i("请求背景图片接口-响应-数据无变化", "loading 配置信息数据未变化，不需要重新下载图片");
                                            PlatformLog.d("loading 配置信息数据未变化，不需要重新下载图片");
                                            return;
                                        }

                                        // The new configuration is saved before any image exists;
                                        // if a download later fails, clearing the cache erases it
                                        // again.
                                        clearLoadingPZCache(activity);
                                        PlatformSharedUtils.setLoadingPz(activity,
                                                dataObj.toString());
                                        downloadLoadingPZ(activity, dataObj.toString());
                                    } else {
                                        // An empty data array means there are no loading images,
                                        // so the cached ones are removed.
                                        clearLoadingPZCache(activity);
                                    }
                                } else {
                                    PlatformDataReport.sharedInstance().e("请求背景图片接口-响应异常", "获取loading页数据异常");
                                    PlatformLog.e("获取loading页数据异常");
                                }
                            }
                        } catch (Exception e) {
                            PlatformDataReport.sharedInstance().e("请求背景图片接口-响应异常", "获取loading页数据异常 e: " + e);
                            PlatformLog.e("获取loading页数据异常 e: " + e);
                        }
                    }

                    @Override
                    public void onFailed(int code, String error) {
                        PlatformDataReport.sharedInstance().e("请求背景图片接口-响应失败", "获取loading资源失败 errorCode:" + code + ",message:" + error);
                        PlatformLog.e("获取loading资源失败 errorCode:" + code + ",message:" + error);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Resets the saved configuration to an empty string and deletes everything under
     * filesDir/pz/loading; with a null context, only the preference reset is attempted.
     */
    public void clearLoadingPZCache(Context context) {
        PlatformLog.e("清除loading资源数据");
        PlatformSharedUtils.setLoadingPz(context, "");
        if (context != null) {
            PlatformUtils.deleteAllFile(context.getFilesDir() +
                    File.separator + "pz" + "/" + "loading");
        }
    }

    private void downloadLoadingPZ(final Activity activity, String jsonStr) {
        try {
            // Resetting the counter here lets checkDownloadCount judge this batch on its own.
            downloadCount = 0;

            final JSONArray jsonArray = new JSONArray(jsonStr);
            final int jsonArraySize = jsonArray.length();

            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject drawableObj = jsonArray.getJSONObject(i);

                // getString throws if either field is absent. That ends the loop in the catch
                // below and clears the cache, while tasks already queued for earlier entries stay
                // in the list.
                final String image = drawableObj.getString("image");
                final String imageMd5 = drawableObj.getString("imagemd5");
                PlatformLog.d("loading 图片信息" + drawableObj);

                File file =
                        new File(activity.getFilesDir() +
                                File.separator + "pz" + "/" + "loading", imageMd5);
                // Each image is stored under its MD5 as the file name, so an existing file with
                // that name is deleted before the fresh download.
                if (!TextUtils.isEmpty(imageMd5)) {
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                    // The entry index is captured so that the success callback can tell when the
                    // last entry has finished.
                    final int finalI = i;

                    addDownloadTask(activity, new Runnable() {
                        public void run() {
                            // While status is DOING, addDownloadTask only enqueues new tasks
                            // instead of dispatching them.
                            status = DOWNLOAD_STATUS_DOING;

                            PlatformLog.d("loading" + " status " + status + " 图片md5: " + imageMd5);

                            FileDownloaderUtils.downloadImage(activity, image, imageMd5, "pz" + "/" + "loading",
                                    new FileDownloaderUtils.DownloadCallback() {
                                        @Override
                                        public void onSuccess(File file) {
                                            PlatformLog.d("loading" + " 下载成功的文件地址： " + file.getAbsolutePath() +
                                                    "图片md5: " + imageMd5);
                                            String calculateMD5 =
                                                    FileDownloaderUtils.calculateMD5(file);
                                            PlatformLog.d("loading" + " calculateMD5： " + calculateMD5);
                                            // Status returns to DONE before verification, so the
                                            // doDownloadTask call below is able to dispatch the
                                            // next task.
                                            status = DOWNLOAD_STATUS_DONE;

                                            // A file counts only if its computed MD5 equals the
                                            // server's value and its pixel size fits the launcher
                                            // orientation; otherwise everything downloaded so far
                                            // is discarded.
                                            if (imageMd5.equals(calculateMD5) &&
                                                    checkLoadingSize(activity, file)) {
                                                downloadCount++;
                                                doDownloadTask(activity);
                                            } else {
                                                PlatformDataReport.sharedInstance().e("loading 图片下载失败", "下载数量 ：" + downloadCount + ",总数量：" + jsonArraySize + "，图片md5: " + imageMd5 + "，calculateMD5: " + calculateMD5);
                                                PlatformLog.e("loading" + " 图片下载失败 ：" + downloadCount + ",总数量：" + jsonArraySize);
                                                clearLoadingPZCache(activity);
                                            }
                                            // This runs whether or not the file passed, so the
                                            // final verdict is reached when the last entry
                                            // finishes.
                                            checkDownloadCount(activity, finalI, jsonArraySize);
                                        }

                                        @Override
                                        public void onFailure(Exception exception) {
                                            PlatformDataReport.sharedInstance().e("loading 图片下载失败", "异常信息 e : " + exception);
                                            PlatformLog.e("loading" + " 下载失败 e : " + exception);
                                            // The queue is not advanced here; the remaining tasks
                                            // stay listed until a later addDownloadTask or
                                            // doDownloadTask call dispatches them.
                                            status = DOWNLOAD_STATUS_FAIL;
                                            clearLoadingPZCache(activity);
                                        }
                                    });
                        }
                    });
                } else {
                    PlatformLog.d("loading 接口返回imageMd5 为null");
                    clearLoadingPZCache(activity);
                }
            }

        } catch (Exception e) {
            PlatformLog.e("下载loading页数据异常 e: " + e);
            clearLoadingPZCache(activity);
        }
    }

    /**
     * 添加需要执行的下载任务
     */
    public void addDownloadTask(Activity activity, Runnable task) {
        // 将下载任务添加到列表中
        if (downLoadRunnableList == null) {
            downLoadRunnableList = new ArrayList<>();
        }
        downLoadRunnableList.add(task);
        //如果状态状态为正在执行下载操作，需等待状态值改变后自动执行任务
        if (status == DOWNLOAD_STATUS_DOING) {
            PlatformLog.e("LoadingPZNetwork->addDownloadTask: 当前状态为下载中，稍后下载完成后自动执行");
        } else {
            // Dispatches the head of the list, which is not necessarily the task just added. When
            // runOnUiThread posts a task rather than running it, status stays unchanged until that
            // task runs, so a following addDownloadTask can dispatch another task as well.
            doDownloadTask(activity);
        }
    }

    /**
     * 执行下载任务的方法
     */
    public void doDownloadTask(final Activity activity) {
        // 只有在状态为就绪或错误状态时，才执行任务
        if (status == DOWNLOAD_STATUS_DONE || status == DOWNLOAD_STATUS_FAIL) {
            // 没有下载任务时直接返回
            if (downLoadRunnableList == null) {
                downLoadRunnableList = new ArrayList<>();
                return;
            }
            if (downLoadRunnableList.size() > 0) {
                // Tasks run in the order they were added, and each is removed from the list before
                // it runs, so it is dispatched at most once.
                PlatformLog.d("LoadingPZNetwork->doDownloadTask: downLoadRunnableList size: " +
                        downLoadRunnableList.size() + "，开始执行下载任务");
                //从列表中取出并执行下载任务
                activity.runOnUiThread(downLoadRunnableList.remove(0));
            }
        }
    }


    /**
     * Reads only the image header to get the width and height. A vertical launcher accepts exactly
     * 1440x3200 or 2048x3200, and any other orientation accepts 3200x1440 or 3200x2048. If the
     * file cannot be decoded, BitmapFactory reports -1 for both sizes and the check fails.
     */
    private boolean checkLoadingSize(Context activity, File file) {
        boolean isVertical = PlatformUtils.getLauncherIsVertical(activity);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // 只获取图片的宽高信息，不读取完整的图片
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        // 获取图片的实际分辨率
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;

        PlatformLog.d("loading 图片真实分辨率: " + imageWidth + "x" + imageHeight);

        if (isVertical) {
            //竖屏
            if ((imageWidth == 1440 || imageWidth == 2048) &&
                    imageHeight == 3200) {
                return true;
            }
        } else {
            if (imageWidth == 3200 &&
                    (imageHeight == 1440 || imageHeight == 2048)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Acts only when the finishing task belongs to the last entry. With 3 entries, index 2
     * triggers the check: a downloadCount of 3 means all succeeded, while 2 clears the cache.
     */
    private void checkDownloadCount(Context activity, int currentIndex, int jsonArraySize) {
        if (currentIndex == jsonArraySize - 1) {
            //最后一轮下载进行结果校验
            if (downloadCount == jsonArraySize) {
                PlatformLog.d("loading 图片全部下载成功");
            } else {
                PlatformLog.e("loading 图片下载失败，下载成功数量：" + downloadCount + ",总数量：" + jsonArraySize);
                clearLoadingPZCache(activity);
            }
        }
    }

    /**
     * <静态内部类单例模式>
     */
    public static LoadingPZNetwork getInstance() {
        // The holder class is loaded on the first call, which creates the single instance lazily
        // under the JVM's class-initialisation locking.
        return SingleHolder.instance;
    }

    private static class SingleHolder {
        private static final LoadingPZNetwork instance = new LoadingPZNetwork();
    }
}
