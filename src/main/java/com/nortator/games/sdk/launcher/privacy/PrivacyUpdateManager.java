/*
 * Decides, once per process, whether launch shows the first privacy dialog, the update dialog or
 * neither, and keeps the server's privacy version in sync with six SharedPreferences fields loaded
 * into and saved from a Cache. The first onCheckPrivacy call runs decideAndSnapshot, which also
 * stores the session version used by privacyVersionForLink, and for an agreed user without a
 * pending update it starts a round. Otherwise a round starts from onDialogAgreed or startRound. A
 * round goes startRoundLocked, requestLocked, LauncherNetwork.fetchPrivacyVersion, then
 * onHttpSuccess (applyResponse/applyFormal) or onHttpFailed, with up to three delayed retries.
 * Every entry point locks on the class. generation invalidates stale HTTP callbacks and retry
 * tasks, and roundStarted allows one round per process until onRevoked resets everything.
 */
package com.nortator.games.sdk.launcher.privacy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.launcher.network.LauncherNetwork;
import com.nortator.games.sdk.launcher.utils.LauncherLog;
import com.nortator.games.sdk.launcher.utils.LauncherSharedUtils;

import org.json.JSONObject;

/**
 * 隐私版本拉取 + 判断唯一入口。
 */
public final class PrivacyUpdateManager {

    /**
     * Only these three notify_level values pass parseNotifyLevel. Levels 1 and 2 follow the same
     * path in applyFormal and applyWithoutApiConfirmed; only level 3 sets the strong flag.
     */
    private static final int NOTIFY_SILENT = 1;  // 文案静默增编，不弹窗
    private static final int NOTIFY_WEAK = 2;    // 不弹窗
    private static final int NOTIFY_STRONG = 3;  // 强提醒，下次冷启动弹更新弹窗
    /**
     * Base unit of the retry back-off, giving delays of 1, 2 and 3 minutes.
     */
    private static final long MINUTE = 60 * 1000L;
    /**
     * Retry Runnables run on the main thread and take the class lock again before touching state.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    // 请求/重试回调带上发起时的 generation，与当前值不一致的回调一律丢弃。
    private static boolean coldStartConsumed;
    /**
     * Also stays true when startRoundLocked bails out on an empty game_id, so no request happens
     * in this process until onRevoked.
     */
    private static boolean roundStarted;       // 本进程是否已开始一轮请求
    private static boolean justAgreedBaseline; // 本 round 是否「同意后的基线」请求
    /**
     * Incremented when a round starts and in onRevoked. Retries reuse the round's value so their
     * responses still match it.
     */
    private static int generation;             // 自增会话代，用于丢弃过期回调
    /**
     * Reset at each round start. Example: the first request fails (count 0→1), then three retries
     * fail (1→2, 2→3, then stop), so a round sends at most four requests.
     */
    private static int failureCount;           // 当前 round 失败总次数（0..3）
    /**
     * Set at every round start so retries and response handling can read and write preferences
     * without a caller context.
     */
    private static Context appContext;         // applicationContext
    /**
     * cancelRetryLocked removes any pending task before a new one is posted.
     */
    private static Runnable retryTask;         // 至多一个挂起回调
    /**
     * 冷启动时的判断结果。
     */
    private static Decision decided;

    /**
     * Only static members; never instantiated.
     */
    private PrivacyUpdateManager() {
    }

    /** 判断结果。 */
    public enum Decision {
        /** 首次隐私弹窗。 */
        FIRST_DIALOG,
        /** 老用户强提醒弹窗。 */
        UPDATE_DIALOG,
        /** 不弹窗，冷启动拉取刷新版本、无新版本静默。 */
        ENTER_AND_REQUEST,
        /** 不弹窗，不发起拉取。 */
        ENTER_ONLY
    }
    /**
     * 进程内首次调用（冷启动）：按本地状态判断并写入会话快照，需要时发起一轮拉取。
     * 之后的调用在弹窗尚未处理时继续返回弹窗结果，否则返回 ENTER_ONLY。
     *
     * <p>判断逻辑：
     * <ol>
     *   <li>未同意 → FIRST_DIALOG</li>
     *   <li>已同意但需强提醒 → UPDATE_DIALOG</li>
     *   <li>已同意 → ENTER_AND_REQUEST</li>
     * </ol>
     */
    public static Decision onCheckPrivacy(Context context) {
        // Same lock as the dialog handlers, onRevoked and the HTTP and retry callbacks, so
        // decisions never interleave with a response write.
        synchronized (PrivacyUpdateManager.class) {
            Context app = context.getApplicationContext();
            // 冷启动（进程首次 onCheckPrivacy）：按本地状态决策，按需发起一轮拉取。
            if (!coldStartConsumed) {
                // Set before deciding, so every later call in this process skips this branch.
                coldStartConsumed = true;
                decided = decideAndSnapshot(app);
                LauncherLog.d("隐私冷启动决策:" + decided
                        + " agree=" + LauncherSharedUtils.getPrivacyIsAgree(app)
                        + " confirmed=" + LauncherSharedUtils.getPrivacyVersion(app)
                        + " latest=" + LauncherSharedUtils.getPrivacyLatest(app)
                        + " strong=" + LauncherSharedUtils.getPrivacyIsUpdate(app)
                        + " session=" + LauncherSharedUtils.getPrivacySessionVersion(app));
                // 仅「真冷启动」会发拉取；弹窗由外层依 decided 显示或不显示
                if (decided == Decision.ENTER_AND_REQUEST) {
                    // The dialog decisions do not fetch here; their round starts when
                    // onDialogAgreed is called.
                    startRoundLocked(app, false); // 冷启动请求 ysxy
                }
                return decided;
            }

            // 弹窗尚未同意（本轮未开始请求）：继续返回弹窗决策。
            if ((decided == Decision.FIRST_DIALOG || decided == Decision.UPDATE_DIALOG)
                    && !roundStarted) {
                return decided;
            }

            // 其余情况不弹窗、不请求
            return Decision.ENTER_ONLY;
        }
    }

    /**
     * 同意隐私弹窗：记为已同意；强提醒/更新弹窗时把已确认版本对齐到 latest 并清除强提醒，
     * 随后开始一轮请求（首次弹窗同意时作为基线请求）。
     */
    public static void onDialogAgreed(Context context, boolean updateDialog) {
        synchronized (PrivacyUpdateManager.class) {
            Context app = context.getApplicationContext();
            Cache cache = read(app);
            // Either the persisted strong flag or the caller's flag makes this count as an
            // update-dialog agreement.
            boolean wasStrongDialog = cache.strong || updateDialog;
            cache.agree = true;
            // 强提醒/更新弹窗同意：latest 非空时把 confirmed/session 对齐到 latest。
            boolean shouldSeedConfirmed = wasStrongDialog
                    && !TextUtils.isEmpty(cache.latest);
            if (shouldSeedConfirmed) {
                cache.confirmed = cache.latest;
                // latest is only ever written from a server response, so the aligned version is
                // marked as coming from the API.
                cache.fromApi = true;
                cache.session = cache.latest;
            }
            if (wasStrongDialog) {
                cache.strong = false;
            }
            write(app, cache);
            // true only for a first-dialog agreement, which makes the round's first successful
            // response take the baseline branch of applyFormal. If a round is already running, no
            // new request is sent.
            startRoundLocked(app, /* justAgreed= */ !wasStrongDialog);
        }
    }

    /** 暂不同意：更新弹窗保持已同意并保留强提醒；首次弹窗记为未同意。 */
    public static void onDialogDisagreed(Context context, boolean updateDialog) {
        synchronized (PrivacyUpdateManager.class) {
            Context app = context.getApplicationContext();
            Cache cache = read(app);

            // Declining the update dialog keeps agree and strong set, so the next cold start
            // decides UPDATE_DIALOG again. Declining the first dialog leaves agree false, so the
            // next decision is FIRST_DIALOG. No round is started either way.
            if (updateDialog) {
                cache.agree = true;
                cache.strong = true;
            } else {
                cache.agree = false;
            }

            write(app, cache);
        }
    }
    /**
     * 重置所有 privacy 本地版本状态并取消在途 round。
     *
     * <p>执行顺序：
     * <ol>
     *   <li>{@code cancelRetryLocked()} 取消在途重试 task。</li>
     *   <li>{@code generation++} 吊销在途 HTTP 回调。</li>
     *   <li>{@code roundStarted/coldStartConsumed/coldStartFromApi/decided/justAgreedBaseline/failureCount}
     *   进程内重置；保证下次 {@code onCheckPrivacy} 走"进程首次"分支。</li>
     *   <li>SP 一次性写入清空后的版本字段（agree / confirmed / latest / strong /
     *   fromApi / session 全部清为初始态）。</li>
     * </ol>
     */
    public static void onRevoked(Context context) {
        synchronized (PrivacyUpdateManager.class) {
            // 取消在途重试，避免续跑触发额外 requestLocked。
            cancelRetryLocked();
            // Any response or retry tagged with the old value now fails its generation check and
            // is dropped.
            generation++;
            roundStarted = false;
            // The next onCheckPrivacy runs the cold-start branch again and, with agree cleared,
            // returns FIRST_DIALOG.
            coldStartConsumed = false;
            coldStartFromApi = false;
            decided = null;
            justAgreedBaseline = false;
            failureCount = 0;

            Context app = context.getApplicationContext();
            // 一次写入清空状态：agree=false / confirmed / latest = "" /
            // strong=false / fromApi=false / session = ""。
            Cache cleared = new Cache();
            // These equal the Cache defaults but are set explicitly; write persists all six fields
            // in one call.
            cleared.agree = false;
            cleared.confirmed = "";
            cleared.latest = "";
            cleared.strong = false;
            cleared.fromApi = false;
            cleared.session = "";
            write(app, cleared);
        }
    }

    /** 开始一轮版本请求（与 onCheckPrivacy 共用 roundStarted 闸门）。 */
    public static void startRound(Context context, boolean baseline) {
        synchronized (PrivacyUpdateManager.class) {
            // The baseline argument becomes justAgreed for the round.
            startRoundLocked(context.getApplicationContext(), baseline);
        }
    }
    /**
     * 设置"本次 round"环境并拉取。
     */
    private static void startRoundLocked(Context app, boolean justAgreed) {
        // One round per process; only onRevoked clears this flag.
        if (roundStarted) {
            return;
        }
        roundStarted = true;
        justAgreedBaseline = justAgreed;
        appContext = app;
        // Each round gets its own budget of three retries.
        failureCount = 0;
        // game_id 为空时不请求。
        if (TextUtils.isEmpty(gameId())) {
            LauncherLog.d("game_id 为空，不请求 ysxy");
            return;
        }
        // Pre-increment gives this round a fresh generation, which the retries reuse.
        requestLocked(++generation);
    }

    /** 真正发出 HTTP 请求的统一入口（首次/重试共用）。 */
    private static void requestLocked(int gen) {
        // Both values are read now because the response arrives later; justAgreed is fixed at
        // request time for that response.
        Context app = appContext;
        boolean justAgreed = justAgreedBaseline;
        if (app == null) return;
        // The network callbacks arrive without the lock held; each handler takes it again itself.
        LauncherNetwork.getInstance().fetchPrivacyVersion(app, new LauncherNetwork.PrivacyCallback() {
            @Override
            public void onSuccess(String result) {
                onHttpSuccess(gen, justAgreed, result);
            }

            @Override
            public void onFailed(String msg) {
                LauncherLog.e("请求隐私协议版本失败:" + msg);
                onHttpFailed(gen);
            }
        });
    }

    private static void onHttpSuccess(int gen, boolean justAgreed, String result) {
        synchronized (PrivacyUpdateManager.class) {
            // Example: a round sent with generation 5, onRevoked raised it to 6, so the gen-5
            // response is ignored without touching preferences.
            if (gen != generation || appContext == null) return; // 过期/已吊销
            boolean accepted = false;
            try {
                // A parse error or any exception from applying the response leaves accepted false,
                // so a retry is scheduled.
                JSONObject data = new JSONObject(result);
                accepted = applyResponse(appContext, data, justAgreed);
            } catch (Exception e) {
                LauncherLog.e("解析隐私协议版本失败:" + e);
            }
            if (accepted) {
                // A success cancels any pending retry; failureCount is not reset because the round
                // is over.
                cancelRetryLocked();
                LauncherLog.d("隐私版本已落盘 confirmed=" + LauncherSharedUtils.getPrivacyVersion(appContext)
                        + " latest=" + LauncherSharedUtils.getPrivacyLatest(appContext)
                        + " strong=" + LauncherSharedUtils.getPrivacyIsUpdate(appContext)
                        + " session=" + LauncherSharedUtils.getPrivacySessionVersion(appContext));
            } else {
                scheduleRetryLocked(gen); // 拒收/非法 body/解析失败，沿用旧缓存加入退避重试
            }
        }
    }

    private static void onHttpFailed(int gen) {
        synchronized (PrivacyUpdateManager.class) {
            // No context check here, because requestLocked returns early when appContext is null.
            if (gen != generation) return; // 过期/已吊销
            scheduleRetryLocked(gen);
        }
    }

    private static void scheduleRetryLocked(int gen) {
        // The retry limit is checked before incrementing, so failures beyond the third only log.
        if (failureCount >= 3) { // 已失败 3 次，放弃本轮，保留旧缓存
            LauncherLog.e("隐私版本请求重试结束，保持旧缓存");
            return;
        }
        // Example: failureCount 0 gives 60000 ms, 1 gives 120000 ms, and 2 gives 180000 ms.
        long delayMs = (long) (failureCount + 1) * MINUTE; // 1/2/3 分钟
        failureCount++;
        // Keeps at most one delayed retry posted on MAIN.
        cancelRetryLocked();
        retryTask = new Runnable() {
            @Override
            public void run() {
                synchronized (PrivacyUpdateManager.class) {
                    // Dropped if onRevoked or a new round changed the generation during the wait.
                    if (gen != generation) return;
                    LauncherLog.d("隐私版本重试，等待已结束");
                    requestLocked(gen);
                }
            }
        };
        MAIN.postDelayed(retryTask, delayMs);
        LauncherLog.d("隐私版本请求失败，" + (delayMs / MINUTE) + " 分钟后重试");
    }

    private static void cancelRetryLocked() {
        if (retryTask != null) {
            MAIN.removeCallbacks(retryTask);
            retryTask = null;
        }
    }
    /**
     * 「冷启动判断」：返回本次进程首次调用的决策，同时把会话版本快照写入 SP
     * 作为 {@link #privacyVersionForLink} 的读源。
     */
    private static Decision decideAndSnapshot(Context app) {
        Cache c = read(app);
        // Captured before any response this process can change fromApi; privacyVersionForLink
        // relies on this cold-start value.
        coldStartFromApi = c.fromApi;
        // The snapshot is persisted before the decision returns, so privacyVersionForLink reads it
        // even when a dialog is shown.
        c.session = linkSnapshot(c);
        write(app, c); // decide 内就落盘，调用方无需再 write 一次
        // agree is checked first, so a user who never agreed gets FIRST_DIALOG even when strong is
        // set.
        if (!c.agree) {
            return Decision.FIRST_DIALOG;
        }
        if (c.strong) {
            return Decision.UPDATE_DIALOG;
        }
        return Decision.ENTER_AND_REQUEST;
    }
    /**
     * 拼到链接上的隐私版本号（基于本会话 SP 快照 session）。
     *
     * <p>版本非接口来源时返回 ""；冷启动时已来自接口则直接返回 session；
     * 否则 session 须与当前 confirmed 或 latest 一致，不一致返回 ""。
     */
    static String privacyVersionForLink(Context context) {
        if (context == null) return "";
        // Uses the current fromApi value, not the cold-start one; without an API-sourced version
        // nothing is appended.
        boolean fromApi = LauncherSharedUtils.getPrivacyFromApi(context);
        if (!fromApi) return "";
        String session = LauncherSharedUtils.getPrivacySessionVersion(context);
        // 冷启动时版本已来自接口，直接使用会话快照
        if (coldStartFromApi) return session;
        String confirmed = LauncherSharedUtils.getPrivacyVersion(context);
        String latest = LauncherSharedUtils.getPrivacyLatest(context);
        // Example: session "2", confirmed "2", latest "3" (a strong update is pending) returns
        // "2". A session that matches neither value returns "".
        if (TextUtils.equals(session, confirmed) || TextUtils.equals(session, latest)) {
            return session;
        }
        // session 与当前 confirmed/latest 都不匹配，不拼版本
        return "";
    }

    /** 会话快照：强提醒时只用接口确认过的版本，否则取 latest 与 confirmed 中较新者。 */
    private static String linkSnapshot(Cache cache) {
        // Example: with strong set, fromApi false and confirmed "3", the snapshot is "".
        if (cache.strong) {
            return cache.fromApi && !TextUtils.isEmpty(cache.confirmed) ? cache.confirmed : "";
        }
        // Example: latest "5" and confirmed "3" give "5"; latest "" and confirmed "3" give -1
        // against 3, so "3".
        return newerVersion(cache.latest, cache.confirmed);
    }

    // 两个版本号中较新的一个；都无效时返回 ""
    private static String newerVersion(String a, String b) {
        int av = toInt(a);
        int bv = toInt(b);
        // On a tie the first argument, latest, is returned; an invalid value (-1) always loses to
        // a valid one.
        if (av < 0 && bv < 0) return "";
        return av >= bv ? a : b;
    }

    /**
     * 解析接口响应：code 为 0 且 privacy_version、notify_level 均有效时更新本地状态并返回 true，
     * 否则返回 false（沿用旧缓存并重试）。
     */
    static boolean applyResponse(Context context, JSONObject data, boolean justAgreed) {
        // A missing code defaults to -1 and is rejected like any non-zero code.
        if (data == null || data.optInt("code", -1) != 0) {
            LauncherLog.e("隐私版本响应 code 非 0");
            return false;
        }
        String pv = normalizeVersion(data, "privacy_version");
        // version_code only decides which error message is logged; it never updates state.
        String versionCode = normalizeVersion(data, "version_code");
        if (pv != null) {
            int nl = parseNotifyLevel(data);
            // An invalid notify_level rejects the whole response even when privacy_version is
            // valid, which leads to a retry.
            if (nl < 0) {
                LauncherLog.e("privacy_version 已返回但 notify_level 非法");
                return false;
            }
            applyFormal(context, pv, nl, justAgreed);
            return true;
        }
        if (versionCode != null) {
            LauncherLog.e("隐私版本响应只有 version_code，缺少 privacy_version");
        } else {
            LauncherLog.e("隐私版本响应缺少有效 privacy_version 和 version_code");
        }
        return false;
    }

    /** 根据有效的 privacy_version 和 notify_level 更新本地状态。 */
    private static void applyFormal(Context context, String pv, int nl, boolean justAgreedFirst) {
        Cache cache = read(context);
        // Baseline after first agreement: the version is confirmed and set as session whatever
        // notify_level says, with no rollback check.
        if (justAgreedFirst) {
            rememberVersion(cache, pv);
            cache.session = pv;
            LauncherLog.d("首次同意后的基线 ysxy 成功，登录页拼已同意版本 " + pv);
            write(context, cache);
            return;
        }
        // 尚无接口确认版本：走无 confirmed 分支。
        if (!cache.fromApi) {
            applyWithoutApiConfirmed(cache, pv, nl);
            write(context, cache);
            return;
        }
        int newInt = toInt(pv);
        int confirmedInt = toInt(cache.confirmed);
        // 版本回退：低于已确认版本时不改动状态。
        if (newInt < confirmedInt) {
            LauncherLog.d("privacy_version 回退，已确认版本保持 " + cache.confirmed);
            return;
        }
        cache.latest = pv;
        // Equal to confirmed: only the strong flag is cleared. Example: confirmed "4", pv "4"
        // cancels a pending update dialog.
        if (newInt == confirmedInt) {
            // 与已确认版本相同：取消强提醒，session 不动。
            cache.strong = false;
        } else if (isStrongNotify(nl)) {
            // confirmed and session stay put, so the next cold start decides UPDATE_DIALOG and
            // onDialogAgreed later aligns them to latest.
            cache.strong = true;
        } else {
            // A newer weak or silent version is accepted at once: confirmed, latest and session
            // all become pv.
            rememberVersion(cache, pv);
            cache.session = pv;
        }
        write(context, cache);
    }

    /**
     * 尚无接口确认版本（fromApi=false）时的处理。
     */
    private static void applyWithoutApiConfirmed(Cache cache, String pv, int nl) {
        int newInt = toInt(pv);
        cache.latest = pv;
        // Version 1 is confirmed whatever the level, and session keeps its cold-start snapshot.
        if (newInt == 1) {
            // 首个版本：直接记为已确认。
            rememberVersion(cache, pv);
        } else if (isStrongNotify(nl)) {
            // fromApi stays false and confirmed is unchanged; only latest and strong record the
            // pending version.
            cache.strong = true;
            LauncherLog.d("尚无接口确认版本，强提醒留到下次冷启动");
        } else {
            // weak/silent：记为已确认，并将 session 滚动到当前 pv。
            rememberVersion(cache, pv);
            cache.session = pv;
        }
    }

    /**
     * 记为已确认版本，并标记版本来自接口、清除强提醒。
     */
    private static void rememberVersion(Cache cache, String pv) {
        // Sets four fields; callers decide separately whether session moves too.
        cache.confirmed = pv;
        cache.latest = pv;
        cache.fromApi = true;
        cache.strong = false;
    }

    // ===== 工具 =====

    /** 返回 null 表示字段缺失、非法或小于 1。 */
    private static String normalizeVersion(JSONObject data, String key) {
        // Example: 7 or "7" gives "7"; 0, "0", -3, a missing key or JSON null give null.
        int value = parseIntField(data, key, -1);
        return value >= 1 ? String.valueOf(value) : null;
    }

    private static int parseNotifyLevel(JSONObject data) {
        int level = parseIntField(data, "notify_level", -1);
        // Example: 0, 4 or a missing key give -1, which applyResponse rejects.
        return level == NOTIFY_SILENT || level == NOTIFY_WEAK || level == NOTIFY_STRONG
                ? level : -1;
    }

    private static int parseIntField(JSONObject data, String key, int defaultValue) {
        // optInt 会容忍 JSONObject.NULL 并返回 0，不能先判 has(key) 就直接 optInt。
        if (data == null || !data.has(key) || data.isNull(key)) return defaultValue;
        Object value = data.opt(key);
        // Floating values such as 2.0 match neither branch and return the default.
        if (value instanceof Integer || value instanceof Long
                || value instanceof Short || value instanceof Byte) {
            long parsed = ((Number) value).longValue();
            // A long outside the int range returns the default rather than being truncated.
            return parsed >= Integer.MIN_VALUE && parsed <= Integer.MAX_VALUE
                    ? (int) parsed : defaultValue;
        }
        // 字符串表示的版本号：仅接受非负十进制 32 位整数，「123.9」等一律不接受。
        if (value instanceof String) {
            String text = ((String) value).trim();
            // Example: " 12 " is trimmed to 12, while "012", "-1", "+3" and "1e2" return the
            // default.
            if (!text.matches("0|[1-9][0-9]*")) return defaultValue;
            try {
                // Digit strings beyond the int range, such as "99999999999", throw and return the
                // default.
                return Integer.parseInt(text);
            } catch (NumberFormatException ignored) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    private static int toInt(String s) {
        // null, empty and non-numeric values all map to -1, so they compare below any valid
        // version.
        if (TextUtils.isEmpty(s)) return -1;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String gameId() {
        try {
            // An exception becomes "", which startRoundLocked treats as having no game to request
            // for.
            return PlatformSdk.config().gameId();
        } catch (Exception e) {
            LauncherLog.e("读取 game_id 失败:" + e);
            return "";
        }
    }

    private static Cache read(Context context) {
        // Loads all six persisted privacy fields; callers modify this copy and save it with write.
        Cache c = new Cache();
        c.agree = LauncherSharedUtils.getPrivacyIsAgree(context);
        c.confirmed = LauncherSharedUtils.getPrivacyVersion(context);
        c.latest = LauncherSharedUtils.getPrivacyLatest(context);
        c.strong = LauncherSharedUtils.getPrivacyIsUpdate(context);
        c.fromApi = LauncherSharedUtils.getPrivacyFromApi(context);
        c.session = LauncherSharedUtils.getPrivacySessionVersion(context);
        return c;
    }

    private static void write(Context context, Cache c) {
        // Every write saves all six fields, including those the caller left untouched, so the
        // Cache must come from read or be fully filled in.
        LauncherSharedUtils.commitPrivacyState(context, c.agree, c.confirmed, c.latest,
                c.strong, c.fromApi, c.session);
    }

    private static boolean isStrongNotify(int nl) {
        return nl == NOTIFY_STRONG;
    }

    /**
     * In-memory copy of the persisted privacy state; strings default to "" and flags to false,
     * matching the state onRevoked writes.
     */
    private static final class Cache {
        boolean agree;
        /**
         * Set by rememberVersion and by update-dialog agreement; fromApi tells whether it came
         * from a server response.
         */
        String confirmed = "";
        /**
         * Newest accepted privacy_version from the server, including one still waiting on a strong
         * update dialog.
         */
        String latest = "";
        boolean strong;
        boolean fromApi;
        // 会话内的起点版本
        String session = "";
    }

    /**
     * 本次进程首次 {@link #onCheckPrivacy} 时 SP 中的 fromApi。
     *
     * <p>SP 中的 {@code fromApi} 会在过程中被更新，不能单独代表冷启动时的状态。
     */
    private static boolean coldStartFromApi;

}
