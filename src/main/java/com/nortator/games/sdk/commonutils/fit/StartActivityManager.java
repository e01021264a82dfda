/*
 * Defers an activity start, or a block of caller code, until the app is back in the foreground,
 * but only on Android 10 (API 29) and later while the app is in the background. In every other
 * case the caller's callback runs at once. Each deferred start is kept in mActivityMap under its
 * target class name. A one-shot listener registered with AppMonitorManager runs the callback only
 * if that entry still exists, so removeToActivity can cancel a start before the app returns. The
 * class never starts the activity itself; the caller's OnTabPageCallback does that. Notification
 * helpers share one fixed channel id.
 */
package com.nortator.games.sdk.commonutils.fit;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.nortator.commonutils.R;
import com.nortator.games.sdk.commonutils.CommonUtilsLog;
import com.nortator.games.sdk.commonutils.manager.AppMonitorManager;

import java.util.HashMap;

/**
 * 此类用于对 Android10 以上系统，未处于前台跳转页面进行适配。
 */
public class StartActivityManager {

    /**
     * Pending starts keyed by the target component's class name; a second deferred start for the
     * same class replaces the earlier Activity, so each class has at most one pending entry.
     */
    private HashMap<String, Activity> mActivityMap = new HashMap<>();
    /**
     * Only the most recently registered foreground listener is kept here; each deferral overwrites
     * it, so removeToActivity can unregister only the latest one.
     */
    private AppMonitorManager.CallbackAdapter mAppCallback;
    /**
     * Target class of the latest deferred start, or null when the latest deferral came from
     * execBackgroundCode; null makes any removeToActivity call unregister that listener.
     */
    private String mAppCallbackClassName;
    /**
     * Set only by init; cancelAllNotifications reads it, so init must run before that call.
     */
    private Context mContext;

    private StartActivityManager() {
    }

    public void init(Context context) {
        this.mContext = context;
    }

    /**
     * A known class name drops only that pending start; any other name clears every pending start.
     * Either way the last registered foreground callback is unregistered, unless its start is still pending.
     */
    public void removeToActivity(String className) {
        if (mActivityMap.containsKey(className)) {
            mActivityMap.remove(className);
        } else {
            mActivityMap.clear();
        }
        // Example: with pending A and B and the last listener made for B, removeToActivity("A")
        // leaves B in the map, so B's listener stays registered and still fires.
        if (mAppCallbackClassName == null || !mActivityMap.containsKey(mAppCallbackClassName)) {
            AppMonitorManager.getInstance().unRegister(mAppCallback);
        }
        CommonUtilsLog.d("removeToActivity, ActivityMap.size:" + mActivityMap.size());
    }

    /**
     * Android10 及以上系统处于后台，跳转 Activity 进行适配。
     *
     * @param activity           调用跳转 Activity
     * @param intent             跳转 Activity Intent
     * @param onTabPageCallback 执行 startActivity 进行跳转页面回调
     */
    public void startActivity(final Activity activity, final Intent intent, final OnTabPageCallback onTabPageCallback) {
        // Invalid input returns without running the callback or deferring anything.
        if (activity == null || intent == null) {
            CommonUtilsLog.d("startActivity, 跳转页面参数异常"
                    + "activity:" + activity
                    + " intent:" + intent);
            return;
        }
        // Deferral needs both conditions: API level at least Q and the app not in the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !AppMonitorManager.getInstance().isAppForeground()) {
            // The intent must name an explicit component, because its class name is read here
            // without a null check.
            mActivityMap.put(intent.getComponent().getClassName(), activity);
            mAppCallbackClassName = intent.getComponent().getClassName();
            CommonUtilsLog.d("startActivity, activity:" + activity + " getClassName:" + intent.getComponent().getClassName());
            mAppCallback = new AppMonitorManager.CallbackAdapter() {
                @Override
                public void onAppForeground() {
                    super.onAppForeground();
                    // This check is how cancellation works: if removeToActivity dropped the entry,
                    // the foreground event passes without a start.
                    if (mActivityMap.containsKey(intent.getComponent().getClassName())) {
                        CommonUtilsLog.d("startActivity, activity:" + activity);
                        if (onTabPageCallback != null) {
                            onTabPageCallback.onTabPage(intent);
                        }
                        // Removed only after the callback has run, so a later foreground event
                        // cannot repeat the start.
                        mActivityMap.remove(intent.getComponent().getClassName());
                    }
                    // One-shot: the listener unregisters itself once it has fired, whether its
                    // start ran or was cancelled.
                    AppMonitorManager.getInstance().unRegister(this);
                }

                @Override
                public void onAppBackground() {
                    super.onAppBackground();
                }
            };
            AppMonitorManager.getInstance().register(mAppCallback);

            CommonUtilsLog.d("应用当前处于后台，回到前台时跳转页面");
        } else {
            CommonUtilsLog.d("应用当前处于前台或版本号 < 29: " + (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                    + " isAppForeground:" + AppMonitorManager.getInstance().isAppForeground() + "  正常跳转页面");
            // Immediate path: the callback runs synchronously on the caller's thread.
            if (onTabPageCallback != null) {
                onTabPageCallback.onTabPage(intent);
            }
        }
    }

    /**
     * Android10 及以上系统处于后台时，回到前台再执行。
     *
     * @param activity 调用执行代码 Activity
     * @param callback 执行回调
     */
    public void execBackgroundCode(final Activity activity, final OnBackgroundCodeCallback callback) {
        if (activity == null) {
            CommonUtilsLog.d("doExecBackgroundCode, 参数异常" + "activity: null");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !AppMonitorManager.getInstance().isAppForeground()) {
            // Marks that the latest listener belongs to no pending start, so a later
            // removeToActivity call unregisters it and the deferred code never runs.
            mAppCallbackClassName = null;
            mAppCallback = new AppMonitorManager.CallbackAdapter() {
                @Override
                public void onAppForeground() {
                    super.onAppForeground();
                    // No map check here: unless it is unregistered first, the code runs on the
                    // first foreground event.
                    if (callback != null) {
                        callback.execBackgroundCode();
                    }
                    AppMonitorManager.getInstance().unRegister(this);
                }

                @Override
                public void onAppBackground() {
                    super.onAppBackground();
                }
            };
            AppMonitorManager.getInstance().register(mAppCallback);

            CommonUtilsLog.d("应用当前处于后台，回到前台时执行代码");
        } else {
            CommonUtilsLog.d("应用当前处于前台或版本号 < 29: " + (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                    + " isAppForeground:" + AppMonitorManager.getInstance().isAppForeground() + "正常处理");
            if (callback != null) {
                callback.execBackgroundCode();
            }
        }

    }

    /**
     * 发送通知栏消息，用于跳转页面
     *
     * @param activity 调用跳转 Activity
     * @param intent   跳转 Activity Intent
     */
    private void sendNotificationMsg(Activity activity, Intent intent) {
        // Request code 0 is fixed; from Android 12 (S) a PendingIntent must declare its
        // mutability, so FLAG_IMMUTABLE is chosen there.
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                        PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        // Build.VERSION_CODES.S 及以上使用 PendingIntent.FLAG_IMMUTABLE,
        // Build.VERSION_CODES.S 以下版本使用 PendingIntent.FLAG_UPDATE_CURRENT。

        String CHANNEL_ID = "nortator_channelId";

        // The channel id must match the one registered in createNotificationChannel, because on
        // Android 8 and later a notification on an unregistered channel is not shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)//设置状态栏中小图标
                .setContentTitle("Acme游戏")//设置通知栏标题
                .setContentText("点击进入游戏")//设置通知内容
                .setAutoCancel(true)//设置通知被点击一次是否被自动取消。默认 false
                .setPriority(NotificationCompat.PRIORITY_HIGH)//兼容 Android7.1 及以下版本通知优先级
                .setCategory(NotificationCompat.CATEGORY_CALL)//通知类别
                .setContentIntent(pendingIntent);
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(activity);

        // The fixed id 1 makes each call replace the previous notification instead of adding
        // another.
        notificationManagerCompat.notify(1, builder.build());
    }

    private void createNotificationChannel(Context context) {
        /*
          创建 NotificationChannel ， Android 8.0 引入了通知渠道, 必须实例化 NotificationChannel 并通过传递
          NotificationChannel 对象来向系统注册应用的通知渠道。
          每个通知渠道都需要一个渠道 ID 字符串、一个用户可见的名称和一个重要性级别。
        */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 渠道的重要性级别，API 为 Build.VERSION_CODES.O 及以上有效。
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            String CHANNEL_ID = "nortator_channelId";
            String CHANNEL_NAME = "Acme Name";
            String CHANNEL_DISCRIPTION = "Acme Channel Description";

            // This is the same id string used by the builder and by deleteNotificationChannel; all
            // three must stay equal.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            channel.setDescription(CHANNEL_DISCRIPTION);

            // 注册通道
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public void deleteNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

            String CHANNEL_ID = "nortator_channelId";
            // After deletion, notifications posted to this id are not shown until the channel is
            // created again.
            notificationManager.deleteNotificationChannel(CHANNEL_ID);
        }
    }

    public void cancelAllNotifications() {
        // Uses the context stored by init.
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mContext);
        notificationManager.cancelAll();
    }

    public static StartActivityManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and the JVM's class
     * initialization makes that creation happen once.
     */
    private static class SingleHolder {
        private static StartActivityManager INSTANCE = new StartActivityManager();
    }

    public interface OnTabPageCallback {
        void onTabPage(Intent intent);
    }

    public interface OnBackgroundCodeCallback {
        void execBackgroundCode();
    }
}
