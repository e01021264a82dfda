/*
 * Provides the OAID through one process-wide instance that combines a memory value, a persistent
 * cache and a list of device-vendor adapters. init must run first with a non-null context; without
 * it the cache reads as empty and the factory finds no adapter. getOaid answers from the memory or
 * cache value when one exists. Otherwise a new thread asks the first supported adapter, stores any
 * result judged non-empty and hands the result to the listener. clearOaidCache resets both the
 * memory value and the stored copy.
 */
package com.nortator.games.sdk.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.nortator.games.sdk.core.interfaces.OnGetOaidListener;
import com.nortator.games.sdk.core.utils.oaid.DLOaid;
import com.nortator.games.sdk.oaid.cache.OaidCache;
import com.nortator.games.sdk.oaid.config.OaidConfig;
import com.nortator.games.sdk.oaid.vendor.VendorAdapter;
import com.nortator.games.sdk.oaid.vendor.VendorFactory;

/**
 * OAID管理器
 * 负责OAID的获取、缓存和管理
 */
public class DLOaidManager {

    private static final String TAG = "DLOaidManager ";
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built manager to
     * other threads.
     */
    private static volatile DLOaidManager sInstance;

    private OaidCache mCache;
    private VendorFactory mVendorFactory;
    private OaidConfig mConfig;
    /**
     * Memory copy of the last known OAID; empty means getOaidFromCache must consult OaidCache
     * again.
     */
    private String mCurrentOaid = "";

    private DLOaidManager() {
        mCache = new OaidCache();
        mConfig = new OaidConfig();
        mVendorFactory = new VendorFactory();
    }

    public static DLOaidManager getInstance() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating one.
        if (sInstance == null) {
            synchronized (DLOaidManager.class) {
                if (sInstance == null) {
                    sInstance = new DLOaidManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化OAID管理器
     *
     * @param context 上下文
     */
    public void init(Context context) {
        // Returning early leaves the cache, config and factory uninitialised, so later lookups see
        // no cache and no adapter.
        if (context == null) {
            DLOaidLog.e(TAG + "Context is null, init failed");
            return;
        }

        mCache.init(context);
        mConfig.init(context);
        mVendorFactory.init(context);

        DLOaidLog.d(TAG + "initialized successfully");
    }

    /**
     * 获取OAID-异步
     * 调用getOaidFromCache获取缓存的OAID.
     * 有缓存时直接返回缓存结果, 否则在子线程通过Oaid Api获取
     *
     * @param context  上下文
     * @param listener 查询oaid回调
     */
    public void getOaid(Context context, OnGetOaidListener listener) {
        if (context == null) {
            DLOaidLog.e(TAG + "Context is null");
            if (listener != null) {
                // A null context still completes the callback, with null, so a waiting caller
                // still gets an answer.
                listener.onGetOaid(null);
            }
            return;
        }

        String oaid = getOaidFromCache(context);
        // On a cache hit the listener runs synchronously on the calling thread; on a miss it runs
        // later on the worker thread below, so a listener cannot assume which thread calls it.
        if (!TextUtils.isEmpty(oaid)) {
            DLOaidLog.i(TAG + "Get OAID from cache: " + oaid);
            if (listener != null) {
                listener.onGetOaid(oaid);
            }
        } else {
            //缓存没有就从oaid api获取
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // May be null (no adapter, or an exception) or a value DLOaid flags as empty;
                    // either is passed to the listener unchanged.
                    String getOaid = getOaidInternal(context);
                    if (listener != null) {
                        listener.onGetOaid(getOaid);
                    }
                }
            }).start();
        }
    }


    /**
     * 从缓存获取OAID
     *
     * @return OAID 没有缓存为空字符串
     */
    public String getOaidFromCache(Context context) {
        // Example: after a successful fetch mCurrentOaid holds the id and no cache read happens;
        // after clearOaidCache it is empty and the cache is read again.
        if (!TextUtils.isEmpty(mCurrentOaid)) {
            return mCurrentOaid;
        }

        String cachedOaid = mCache.getOaid(context);
        // An empty result is stored as well, which keeps mCurrentOaid empty so the next call reads
        // the cache again.
        mCurrentOaid = cachedOaid;
        return cachedOaid;
    }

    /**
     * 获取OAID
     * 调用oaid api 慎用
     * @param context 上下文
     * @return OAID字符串(获取成功会自动缓存到本地缓存)，出错或无适配器返回null
     */
    private String getOaidInternal(Context context) {
        try {
            VendorAdapter adapter = mVendorFactory.getVendorAdapter();
            if (adapter == null) {
                DLOaidLog.e(TAG + "No suitable vendor adapter found");
                return null;
            }

            String oaid = adapter.getOaid(context);
            // Only a value that DLOaid does not judge empty is persisted and memoized; otherwise
            // nothing is stored, but the raw value is still returned.
            if (!DLOaid.sharedInstance().isEmptyOaid(oaid)) {
                // 缓存OAID
                mCache.saveOaid(context, oaid);
                mCurrentOaid = oaid;
                DLOaidLog.i(TAG + "Get OAID successfully: " + oaid);
            } else {
                DLOaidLog.d(TAG + "Failed to get OAID");
            }

            return oaid;
        } catch (Exception e) {
            DLOaidLog.e(TAG + "Error getting OAID e: " + e);
            return null;
        }
    }



    /**
     * 清除OAID缓存
     *
     * @param context 上下文
     */
    public void clearOaidCache(Context context) {
        mCache.clearOaid(context);
        // The memory copy must be reset too; otherwise getOaidFromCache would keep returning the
        // old id.
        mCurrentOaid = "";
        DLOaidLog.i(TAG + "OAID cache cleared");
    }

    /**
     * 获取OAID请求时间
     *
     * @param context 上下文
     * @return 请求时间字符串 格式为"yyyy-MM-dd HH:mm:ss" 空字符串为未获取过
     */
    public String getOaidRequiredTime(Context context) {
        // Timestamp written by OaidCache.saveOaid; empty until the first successful save.
        return mCache.getOaidRequiredTime(context);
    }

    /**
     * oaid是否该初始化采集
     * @return 始终为true
     */
    public boolean shouldCollectOaid() {
        return true;
    }


    /**
     * 设置是否启用调试模式
     *
     * @param enabled 是否启用
     */
    public void setDebugMode(boolean enabled) {
        mConfig.setDebugMode(enabled);
    }

    public void enableOaidCollection(boolean enabled) {
        // 空实现，OAID采集始终启用
    }
}
