/*
 * Stores the OAID in a memory field backed by a private SharedPreferences file, together with the
 * time it was saved. init must be called first with a non-null context; until then reads return
 * empty strings and saves only update memory. Reads prefer the memory value and fall back to the
 * preferences, copying what they find into memory.
 */
package com.nortator.games.sdk.oaid.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nortator.games.sdk.oaid.DLOaidLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * OAID缓存管理类
 * 负责OAID的本地缓存存储和读取
 */
public class OaidCache {

    private static final String TAG = "OaidCache ";
    private static final String SP_NAME = "DL_CORE_SHARED_NAME";
    private static final String KEY_OAID = "DL_CORE_NORTATOR_OAID";
    private static final String KEY_OAID_REQUIRED_TIME = "DL_CORE_NORTATOR_OAID_REQUIRED_TIME";

    private SharedPreferences mSharedPreferences;
    private Context mContext;
    /**
     * Checked before the preferences; empty means either not loaded yet or not present.
     */
    private String mMemoryOaid = "";

    public void init(Context context) {
        mContext = context.getApplicationContext();
        // Uses the application context, so no shorter-lived context is retained.
        mSharedPreferences = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        DLOaidLog.d("OaidCache initialized");
    }

    /**
     * 保存OAID
     *
     * @param context 上下文
     * @param oaid    OAID字符串
     */
    public void saveOaid(Context context, String oaid) {
        // Null or empty ids are rejected, so a stored id is never blank.
        if (TextUtils.isEmpty(oaid)) {
            DLOaidLog.e("OaidCache OAID is empty, not saving");
            return;
        }

        // 保存到内存
        mMemoryOaid = oaid;

        // 保存到SharedPreferences
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(KEY_OAID, oaid);
            // The time goes into the same edit as the id, so both keys change together; its format
            // is yyyy-MM-dd HH:mm:ss in the device's default locale.
            editor.putString(KEY_OAID_REQUIRED_TIME, getCurrentTime());
            // apply writes to disk asynchronously, while the in-memory SharedPreferences sees the
            // new values at once.
            editor.apply();
            DLOaidLog.d("OaidCache OAID saved to cache: " + oaid);
        }
    }

    /**
     * 获取OAID
     *
     * @param context 上下文
     * @return OAID字符串，无缓存返回空字符串
     */
    public String getOaid(Context context) {
        // 优先从内存获取
        if (!TextUtils.isEmpty(mMemoryOaid)) {
            return mMemoryOaid;
        }

        // 从SharedPreferences获取
        if (mSharedPreferences != null) {
            // The value read is copied to memory even when empty, which leaves mMemoryOaid empty
            // and makes the next call read the preferences again.
            String oaid = mSharedPreferences.getString(KEY_OAID, "");
            mMemoryOaid = oaid;
            if (!TextUtils.isEmpty(oaid)) {
                DLOaidLog.d("OaidCache Get OAID from cache: " + oaid);
                return oaid;
            }
        }

        return mMemoryOaid;
    }

    /**
     * 获取OAID请求时间
     *
     * @param context 上下文
     * @return 请求时间字符串，未获取过返回空字符串
     */
    public String getOaidRequiredTime(Context context) {
        // Without init there is no preferences file, so the time reads as empty.
        if (mSharedPreferences != null) {
            return mSharedPreferences.getString(KEY_OAID_REQUIRED_TIME, "");
        }
        return "";
    }

    /**
     * 清除OAID缓存
     *
     * @param context 上下文
     */
    public void clearOaid(Context context) {
        // 清除内存
        mMemoryOaid = "";

        // 清除SharedPreferences
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            // Both keys are removed together so no timestamp is left without its id.
            editor.remove(KEY_OAID);
            editor.remove(KEY_OAID_REQUIRED_TIME);
            editor.apply();
        }
        DLOaidLog.d("OaidCache OAID cache cleared");
    }

    /**
     * 检查是否有缓存的OAID
     *
     * @param context 上下文
     * @return 是否有缓存
     */
    public boolean isOaidCached(Context context) {
        // Goes through getOaid, so it may load the preferences into memory as a side effect.
        String oaid = getOaid(context);
        return !TextUtils.isEmpty(oaid);
    }

    /**
     * 获取当前时间
     */
    private String getCurrentTime() {
        // A fresh formatter per call means no SimpleDateFormat instance is shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * 重置内存缓存
     */
    public void resetMemoryCache() {
        // Makes the next getOaid reread the preferences while leaving the stored id in place.
        mMemoryOaid = "";
    }
}
