/*
 * Shows an app update prompt, starts an APK download through AppDownloadUtil, and polls the system
 * DownloadManager every 500 ms to show progress, speed and remaining time. A click on the update
 * button runs startDownload, which starts startProgressMonitor. Its runnable calls
 * updateDownloadProgress again and again until that returns false, and it then calls
 * resetDownloadButton. The download flag, the reference id and the speed-sampling fields are state
 * shared by these steps. Every close path calls dismiss, which stops the poller, and most also
 * notify AppUpdateUtil.appUpdateCallback.onClose.
 */
package com.nortator.games.sdk.core.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortator.games.sdk.core.base.BaseDialog;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.update.AppDownloadUtil;
import com.nortator.games.sdk.core.update.AppUpdateUtil;
import com.nortator.games.sdk.core.utils.PlatformDataReport;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import java.util.Locale;

/**
 * 版本更新下载.
 *
 */
public class AppUpdateDialog extends BaseDialog {

    private DownloadManager mDownloadManager;
    /**
     * -1 means no active download. updateDownloadProgress stops polling when it sees -1, and
     * startDownload treats the -1 and -2 results of AppDownloadUtil.download as special cases.
     */
    private long mDownloadRefId = -1;
    private Handler mProgressHandler;
    private Runnable mProgressRunnable;
    /**
     * Delay in milliseconds between two DownloadManager queries.
     */
    private static final int DOWNLOAD_PROGRESS_INTERVAL = 500;
    /**
     * Baseline byte count for the speed sample; it only moves forward when new bytes have arrived.
     */
    private long mLastDownloadedBytes = 0;
    private long mLastUpdateTime = 0;
    /**
     * Last computed speed, returned again when a poll sees no new bytes.
     */
    private long mLastSpeedBytesPerSecond = 0;
    /**
     * The last polled values; in this class they are only written and logged.
     */
    private long mDownloadedBytes = 0;
    private long mTotalBytes = 0;
    private int mProgress = 0;
    /**
     * False until calculateCurrentSpeed has recorded its first baseline, so the first poll reports
     * a speed of 0.
     */
    private boolean mHasDownloadSample = false;
    private boolean mDownloading = false;
    /**
     * Limits the network toast to once per outage; it is cleared when the network returns or the
     * download resets.
     */
    private boolean mNetworkUnavailableNotified = false;

    private Button mUpdateButton;
    private View mDownloadProgressLayout;
    private TextView mDownloadSpeedDesc;
    private TextView mDownloadSpeed;
    private TextView mRemainTimeDesc;
    private TextView mRemainTime;
    private TextView mDownloadProgressText;
    private ProgressBar mDownloadProgressBar;

    public AppUpdateDialog(Activity activity) {
        super(activity);
    }

    /**
     * Cancelling is turned off, so back presses and outside touches do not close the dialog; only
     * the buttons in onClick can close it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlatformDataReport.sharedInstance().sdkEventPage("版本更新弹窗-展示");
        initView();
        setCancelable(false);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == ResourcesUtil.getId("dl_sdk_core_app_update")){   //更新按钮
            // While a download runs, the update button reads "后台更新". Pressing it calls inBack,
            // closes the dialog and notifies onClose; nothing here removes the DownloadManager
            // task.
            if (mDownloading) {
                PlatformDataReport.sharedInstance().sdkEventClick("版本更新弹窗-后台更新按钮-点击");
                AppDownloadUtil.inBack();
                dismiss();
                if (AppUpdateUtil.appUpdateCallback != null) {
                    AppUpdateUtil.appUpdateCallback.onClose();
                }
                return;
            }
            PlatformDataReport.sharedInstance().sdkEventClick("版本更新弹窗-更新按钮-点击");
            startDownload();
        }else if(v.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_close")){  //关闭按钮
            PlatformDataReport.sharedInstance().sdkEventClick("版本更新弹窗-关闭按钮-点击");
            dismiss();
            if(AppUpdateUtil.appUpdateCallback != null){
                AppUpdateUtil.appUpdateCallback.onClose();
            }
        }
    }

    /**
     * Views are looked up by resource name. The initial state hides the speed and remaining-time
     * views and shows 0% against the expected APK size from AppUpdateUtil.
     */
    private void initView(){
        View mView = View.inflate(mActivity, ResourcesUtil.getLayout(mActivity, "dl_sdk_core_app_update"),null);
        setContentView(mView);
        TitleUtils.getInstance().init(mView, false, AppUpdateUtil.appUpdateForce, getTitle(), customClick);

        mUpdateButton = findViewById(ResourcesUtil.getId("dl_sdk_core_app_update"));
        mUpdateButton.setOnClickListener(customClick);
        mDownloadProgressLayout = findViewById(ResourcesUtil.getId("ll_download_progress"));
        mDownloadSpeedDesc = findViewById(ResourcesUtil.getId("tv_download_speed_desc"));
        mDownloadSpeed = findViewById(ResourcesUtil.getId("tv_download_speed"));
        mRemainTimeDesc = findViewById(ResourcesUtil.getId("tv_time_desc"));
        mRemainTime = findViewById(ResourcesUtil.getId("tv_time"));
        mDownloadProgressText = findViewById(ResourcesUtil.getId("tv_download_progress"));
        mDownloadProgressBar = findViewById(ResourcesUtil.getId("pb_download_progress"));
        updateDownloadSpeedView(0, false);
        updateRemainTimeView(-1);
        // Before any query this shows "0% (0MB/…)". The speed text is not set yet because
        // mDownloading is still false.
        updateDownloadProgressView(0, 0, AppUpdateUtil.appUpdateApkSize);
        TextView titleView = findViewById(ResourcesUtil.getId("title"));
        if (!TextUtils.isEmpty(AppUpdateUtil.appUpdateTitle)) {
            titleView.setText(AppUpdateUtil.appUpdateTitle);
        } else {
            titleView.setVisibility(View.GONE);
        }

        TextView logView = findViewById(ResourcesUtil.getId("log"));
        logView.setText(AppUpdateUtil.appUpdateLog);
    }

    /**
     * The early return blocks a second concurrent download. When there is no network, the toast
     * appears and nothing else changes.
     */
    private void startDownload(){
        if (mDownloading) {
            return;
        }
        if (!HttpUtils.isNetworkConnected(mActivity)) {
            showNetworkUnavailableToast();
            return;
        }
        mNetworkUnavailableNotified = false;
        if (mDownloadProgressLayout != null) {
            // The progress layout and the button label change before the download call, and
            // resetDownloadButton restores only the label.
            mDownloadProgressLayout.setVisibility(View.VISIBLE);
        }
        if (mUpdateButton != null) {
            mUpdateButton.setText("后台更新");
        }
        mDownloadManager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        mDownloadRefId = AppDownloadUtil.download(AppUpdateUtil.appUpdateUrl
                , PlatformSdk.config().appName()
                , "正在下载新版本"
                , PlatformSdk.config().appName() + "更新"
                , false
                , false
                , AppUpdateUtil.appUpdateApkMd5);
        // A result of -2 ends the dialog entirely and notifies onClose.
        if (mDownloadRefId == -2) {
            dismiss();
            if (AppUpdateUtil.appUpdateCallback != null) {
                AppUpdateUtil.appUpdateCallback.onClose();
            }
            return;
        }
        // A result of -1 means no download was started, so the button is restored while the
        // progress layout stays visible.
        if (mDownloadRefId == -1) {
            resetDownloadButton();
            return;
        }
        // The sampling state is zeroed so that a repeated download does not compute speed from an
        // old baseline.
        mDownloading = true;
        mHasDownloadSample = false;
        mLastDownloadedBytes = 0;
        mLastSpeedBytesPerSecond = 0;
        mDownloadedBytes = 0;
        mTotalBytes = 0;
        mProgress = 0;
        mLastUpdateTime = 0;
        startProgressMonitor();
    }

    private void startProgressMonitor() {
        // Stopping first keeps a single runnable chain alive; the first run is posted with no
        // delay.
        stopProgressMonitor();
        if (mProgressHandler == null) {
            mProgressHandler = new Handler();
        }
        mProgressRunnable = new Runnable() {
            @Override
            public void run() {
                // The null check on mProgressRunnable means a stopProgressMonitor call between
                // runs breaks the chain.
                if (updateDownloadProgress() && mProgressHandler != null && mProgressRunnable != null) {
                    mProgressHandler.postDelayed(mProgressRunnable, DOWNLOAD_PROGRESS_INTERVAL);
                }
            }
        };
        mProgressHandler.post(mProgressRunnable);
    }

    private void stopProgressMonitor() {
        if (mProgressHandler != null && mProgressRunnable != null) {
            mProgressHandler.removeCallbacks(mProgressRunnable);
        }
        mProgressRunnable = null;
    }

    /**
     * Returns true to keep polling and false when the download ended, vanished or no id is set. An
     * exception is logged and falls through to return true, so polling continues.
     */
    private boolean updateDownloadProgress() {
        if (mDownloadManager == null || mDownloadRefId == -1) {
            return false;
        }

        Cursor cursor = null;
        try {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(mDownloadRefId);
            cursor = mDownloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                // The defaults are used when a column is missing from the cursor.
                int status = getInt(cursor, DownloadManager.COLUMN_STATUS, DownloadManager.STATUS_PENDING);
                long downloadedBytes = getLong(cursor, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, 0);
                long totalBytes = getLong(cursor, DownloadManager.COLUMN_TOTAL_SIZE_BYTES, 0);
                long currentTime = System.currentTimeMillis();
                boolean hasNetwork = HttpUtils.isNetworkConnected(mActivity);
                long speedBytesPerSecond = 0;
                if (hasNetwork) {
                    // When the network returns after an outage, the baseline is re-seeded to the
                    // current bytes, so speed is not averaged over the offline gap; this poll
                    // reports 0.
                    if (mNetworkUnavailableNotified) {
                        mNetworkUnavailableNotified = false;
                        mHasDownloadSample = true;
                        mLastDownloadedBytes = downloadedBytes;
                        mLastUpdateTime = currentTime;
                        mLastSpeedBytesPerSecond = 0;
                    } else {
                        speedBytesPerSecond = calculateCurrentSpeed(downloadedBytes, currentTime);
                    }
                } else if (!mNetworkUnavailableNotified) {
                    showNetworkUnavailableToast();
                    mNetworkUnavailableNotified = true;
                }

                int progress = 0;
                if (totalBytes > 0) {
                    // The long multiply comes before the divide. For example, 31457280 of
                    // 125829120 bytes gives 3145728000 / 125829120 = 25.
                    progress = (int) (downloadedBytes * 100 / totalBytes);
                }

                long remainingSeconds = -1;
                if (speedBytesPerSecond > 0 && totalBytes > 0) {
                    long remainingBytes = Math.max(totalBytes - downloadedBytes, 0);
                    // This is ceiling division. For example, 1000000 remaining bytes at 300000 B/s
                    // gives 1299999 / 300000 = 4 seconds, not 3.
                    remainingSeconds = Math.max((remainingBytes + speedBytesPerSecond - 1) / speedBytesPerSecond, 0);
                }

                mDownloadedBytes = downloadedBytes;
                mTotalBytes = totalBytes;
                mProgress = progress;
                PlatformLog.d("当前进度 mDownloadedByte: " + mDownloadedBytes + " mTotalBytes: " + mTotalBytes + " mProgress: " + mProgress
                        + " mLastDownloadeBytes: " + mLastDownloadedBytes + " mLastUpdateTime: " + mLastUpdateTime + " speedBytesPerSecond: " + speedBytesPerSecond);

                if (!hasNetwork) {
                    // Offline, the speed views stay visible showing "0KB/s" and the remaining time
                    // is hidden.
                    updateDownloadSpeedView(0, true);
                    updateRemainTimeView(-1);
                } else {
                    updateDownloadSpeedView(speedBytesPerSecond, speedBytesPerSecond > 0);
                    updateRemainTimeView(remainingSeconds);
                }
                updateDownloadProgressView(progress, downloadedBytes, totalBytes);

                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    // On success the bar is forced to 100%, and the downloaded count is used as
                    // the size when the total is unknown.
                    updateDownloadProgressView(100, totalBytes > 0 ? totalBytes : downloadedBytes
                            , totalBytes > 0 ? totalBytes : downloadedBytes);
                    resetDownloadButton();
                    return false;
                }
                if (status == DownloadManager.STATUS_FAILED) {
                    PlatformLog.e("版本更新弹框下载任务失败 refId:" + mDownloadRefId);
                    resetDownloadButton();
                    return false;
                }
                return true;
            } else {
                PlatformLog.e("版本更新弹框下载任务不存在 refId:" + mDownloadRefId);
                resetDownloadButton();
                return false;
            }
        } catch (Exception e) {
            PlatformLog.e("版本更新弹框刷新下载进度异常：" + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // Reached only after a caught exception.
        return true;
    }

    /**
     * Clearing mDownloadRefId makes the next queued poll return false at its guard. The progress
     * layout and its text are left as they are.
     */
    private void resetDownloadButton() {
        mDownloading = false;
        mDownloadRefId = -1;
        mNetworkUnavailableNotified = false;
        updateDownloadSpeedView(0, false);
        updateRemainTimeView(-1);
        if (mUpdateButton != null) {
            mUpdateButton.setText("更 新");
            mUpdateButton.setEnabled(true);
        }
    }

    /**
     * The first call only seeds the baseline. Later calls divide the new bytes by the elapsed ms,
     * with the time clamped to at least 1 to avoid division by zero. For example, 524288 bytes in
     * 500 ms gives 524288 * 1000 / 500 = 1048576 B/s.
     */
    private long calculateCurrentSpeed(long downloadedBytes, long currentTime) {
        if (!mHasDownloadSample) {
            mHasDownloadSample = true;
            mLastDownloadedBytes = downloadedBytes;
            mLastUpdateTime = currentTime;
            return 0;
        }

        long timeDelta = Math.max(currentTime - mLastUpdateTime, 1);
        long bytesDelta = Math.max(downloadedBytes - mLastDownloadedBytes, 0);
        // With no new bytes the baseline stays put, so the next sample spans the whole gap and the
        // previous speed is returned meanwhile.
        if (bytesDelta > 0) {
            mLastSpeedBytesPerSecond = bytesDelta * 1000 / timeDelta;
            mLastDownloadedBytes = downloadedBytes;
            mLastUpdateTime = currentTime;
        }
        return mLastSpeedBytesPerSecond;
    }

    private int getInt(Cursor cursor, String columnName, int defaultValue) {
        // getColumnIndex returns -1 for an absent column, and the default is then returned.
        int index = cursor.getColumnIndex(columnName);
        return index >= 0 ? cursor.getInt(index) : defaultValue;
    }

    private long getLong(Cursor cursor, String columnName, long defaultValue) {
        int index = cursor.getColumnIndex(columnName);
        return index >= 0 ? cursor.getLong(index) : defaultValue;
    }

    /**
     * Produces text such as "25% (30.00MB/120.00MB)".
     */
    private void updateDownloadProgressView(int progress, long downloadedBytes, long totalBytes) {
        if (mDownloadProgressBar != null) {
            mDownloadProgressBar.setProgress(progress);
        }
        if (mDownloadProgressText != null) {
            mDownloadProgressText.setText(progress + "% (" + formatSize(downloadedBytes) + "/" + formatSize(totalBytes) + ")");
        }
    }

    private void updateDownloadSpeedView(long speedBytesPerSecond, boolean isDownLoading) {
        // INVISIBLE keeps the layout space reserved, unlike the GONE used for the remaining time.
        int visibility = isDownLoading ? View.VISIBLE : View.INVISIBLE;
        if (mDownloadSpeedDesc != null) {
            mDownloadSpeedDesc.setVisibility(visibility);
        }
        if (mDownloadSpeed != null) {
            mDownloadSpeed.setVisibility(visibility);
            // The text is written only while mDownloading is true, so after a reset the old text
            // is kept but hidden.
            if (mDownloading) {
                mDownloadSpeed.setText(formatSpeed(speedBytesPerSecond));
            }
        }
    }

    private void updateRemainTimeView(long remainingSeconds) {
        // Values below 0 or above 360000 seconds (100 hours) hide both remaining-time views.
        boolean isRemainTimeReasonable = remainingSeconds >= 0 && remainingSeconds <= 3600 * 100;
        if (mRemainTimeDesc != null) {
            mRemainTimeDesc.setVisibility(isRemainTimeReasonable ? View.VISIBLE : View.GONE);
        }
        if (mRemainTime != null) {
            mRemainTime.setVisibility(isRemainTimeReasonable ? View.VISIBLE : View.GONE);
            if (isRemainTimeReasonable) {
                mRemainTime.setText(formatRemainTime(remainingSeconds));
            }
        }
    }

    private void showNetworkUnavailableToast() {
        PlatformUtils.showToastOne(mActivity, ErrorResult.NETWORK_EXCEPTION.getMessage());
    }

    /**
     * The thresholds use 1024. For example, 1536 B/s gives "1.50KB/s", and 0 or a negative value
     * gives "0KB/s".
     */
    private String formatSpeed(long speedBytesPerSecond) {
        if (speedBytesPerSecond <= 0) {
            return "0KB/s";
        }
        if (speedBytesPerSecond >= 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB/s", speedBytesPerSecond / 1024F / 1024F);
        }
        return String.format(Locale.US, "%.2fKB/s", speedBytesPerSecond / 1024F);
    }

    /**
     * Zero or an unknown size shows "0MB".
     */
    private String formatSize(long sizeBytes) {
        if (sizeBytes <= 0) {
            return "0MB";
        }
        if (sizeBytes >= 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", sizeBytes / 1024F / 1024F);
        }
        return String.format(Locale.US, "%.2fKB", sizeBytes / 1024F);
    }

    /**
     * For example, 3725 seconds gives 01:02:05, and hours are not capped at 24.
     */
    private String formatRemainTime(long remainingSeconds) {
        long hours = remainingSeconds / 3600;
        long minutes = (remainingSeconds % 3600) / 60;
        long seconds = remainingSeconds % 60;
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * The poller stops before the dialog closes, so no queued poll touches the views after
     * dismissal.
     */
    @Override
    public void dismiss() {
        stopProgressMonitor();
        super.dismiss();
    }

    @Override
    protected String getTitle() {
        return TextUtils.isEmpty(AppUpdateUtil.appUpdateNewVersion) ? "版本更新" : "发现新版本 v" + AppUpdateUtil.appUpdateNewVersion;
    }
}
