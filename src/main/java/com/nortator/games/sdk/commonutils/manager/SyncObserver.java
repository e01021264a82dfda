/*
 * Routes state updates between modules. Each page registers one listener under a PAGE_ constant.
 * onSyncUpdate sends a TYPE_ code and a payload either to every registered listener or only to the
 * listed pages. The listeners live in a ConcurrentHashMap inside a shared singleton.
 */
package com.nortator.games.sdk.commonutils.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 同步各模块状态更新
 */
public class SyncObserver {

    // Sort
    public static final int PAGE_ACCOUNT_ACTIVITY = 0;              // 账号页面
    public static final int PAGE_ACCOUNT_LOGIN_FRAGMENT = 1;        // 登录窗
    public static final int PAGE_FACE_VERIFY_PAGE = 2;              // 实名认证页面

    // Type
    public static final int TYPE_SHOW_LOGIN_PAGE = 0;               // 显示需要登录界面
    public static final int TYPE_CLOSE_ALL_FRAGMENT = 1;            // 关闭所有界面
    public static final int TYPE_SHOW_AUTO_LOGIN = 2;               // 显示自动登录界面
    public static final int TYPE_CLOSE_FACE_VERIFY = 3;             // 关闭实名认证页面

    /**
     * Keyed by page constant, so registering again under the same key replaces the previous
     * listener.
     */
    private Map<Integer, OnSyncListener> map;

    public interface OnSyncListener {
        void onSyncUpdate(int type, Object object);
    }

    public SyncObserver() {
        map = new ConcurrentHashMap<>();
    }

    private static class Holder {
        private static final SyncObserver instance = new SyncObserver();
    }

    public static SyncObserver getInstance() {
        return Holder.instance;
    }

    public void registerSyncListener(OnSyncListener listener, int sort) {
        map.put(sort, listener);
    }

    public void unRegisterSyncListener(int sort) {
        map.remove(sort);
    }

    /**
     * Example: onSyncUpdate(TYPE_CLOSE_ALL_FRAGMENT, null) reaches every page, while
     * onSyncUpdate(TYPE_SHOW_LOGIN_PAGE, null, PAGE_ACCOUNT_LOGIN_FRAGMENT) reaches only that
     * page.
     */
    public void onSyncUpdate(int type, Object obj, int... sort) {
        if (sort.length == 0) {
            for (OnSyncListener listener : map.values()) {
                listener.onSyncUpdate(type, obj);
            }
        } else {
            for (int integer : sort) {
                // Pages with no listener are skipped, and a page listed twice is notified twice.
                if (map.containsKey(integer) && map.get(integer) != null) {
                    map.get(integer).onSyncUpdate(type, obj);
                }
            }
        }
    }
}
