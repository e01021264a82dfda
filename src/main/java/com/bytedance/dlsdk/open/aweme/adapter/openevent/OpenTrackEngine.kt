/*
 * Runs the event pipeline on its own HandlerThread: events queued in memory are written to SQLite
 * in batches, and a self-rescheduling check message asks each registered worker whether to send.
 * Construction starts the thread and first drains the tracker's pre-init cache. MSG_WORK_START,
 * posted by OpenTracker.start, registers the sending worker and begins the check loop. Caller
 * threads fill pendingEvents under its lock, and flush empties it on the work thread.
 */
package com.bytedance.dlsdk.open.aweme.adapter.openevent

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.bytedance.dlsdk.open.aweme.adapter.openevent.tracker.OpenTrackerSettings
import com.bytedance.dlsdk.open.aweme.utils.LogUtils

/**
 * 事件发送类
 *
 * @param context Android上下文
 * @param tracker OpenTracker实现类
 * @param cache 事件队列缓存类
 */
class OpenTrackEngine(
        private val context: Context,
        private val tracker: OpenTracker,
        private val cache: OpenTracker.EventCache
) : Handler.Callback {

    /**
     * 启动标志位
     */
    internal var started = false
    /**
     * 待处理事件队列
     */
    internal val pendingEvents: MutableList<BaseEvent> = ArrayList(32)
    /**
     * 上报任务列表
     */
    private val workers: MutableList<BackoffStrategy> = ArrayList()

    /**
     * 当前上报任务列表
     */
    private var activeWorkers: List<BackoffStrategy> = ArrayList()

    /**
     * 数据库存储类
     */
    private val dbStore: OpenEventDbStore by lazy {
        // One database file per app id, for example app id "abc" gives "abc_dy_open_event.db";
        // being lazy, it is opened only on the first flush that has events.
        val dbName = tracker.getAppId() + "_dy_open_event.db"
        OpenEventDbStore(context, tracker.getAppId(), dbName, currentConfig())
    }

    private val config: OpenTrackerConfig by lazy {
        // Falls back to a default config when settings hold none; the value is fixed at first
        // access, so later settings changes do not reach this engine.
        OpenTrackerSettings.inst().config ?: OpenTrackerConfig()
    }

    /**
     * 事件处理工作Handler线程
     */
    internal val workHandler: Handler

    init {
        val handlerThread = HandlerThread("open_tracker_:" + tracker.getAppId())
        handlerThread.start()
        // The Handler runs every message through handleMessage on the new thread, and the
        // cache-drain message queued next is the first one it handles.
        workHandler = Handler(handlerThread.looper, this)
        //发送处理缓存数据
        workHandler.sendEmptyMessage(MSG_PROCESS_CACHE_DATA)
    }

    /**
     * 刷新待处理事件队列数据，并立即执行
     */
    fun flush(pendingRetry: Boolean) {
        // This size read is not locked; an event added just after it is left for the
        // MSG_PROCESS_DATA that onEventV3 schedules with each add.
        if (pendingEvents.size == 0) {
            if (pendingRetry) {
                scheduleWorkCheck(activeWorkers, "flush")
            }
            return
        }

        // Swaps the list out under the lock, so threads adding events wait only for the copy and
        // not for the database writes.
        val tmp = synchronized(pendingEvents) {
            val tmp = ArrayList(pendingEvents)
            pendingEvents.clear()
            tmp
        }

        if (tmp.size > 0) {
            dbStore.run {
                getDbHelper().run {
                    val db: SQLiteDatabase = this.writableDatabase
                    try {
                        tmp.forEach { event ->
                            val cv = ContentValues()
                            event.writeValues(cv)
                            // insert returns the new row id, or -1 on failure; failed rows are
                            // only logged and are not put back for a retry.
                            event.rowId = db.insert(event.tableName, null, cv)
                            if (event.rowId >= 0) {
                                TrackerEventHub.onEvent("on_save_db", event)
                            } else {
                                LogUtils.e("OpenEventDBStore", "insert data failed")
                            }
                        }
                    } catch (t: Throwable) {
                        // A Throwable stops the loop, and events after it in tmp are neither
                        // written nor returned to pendingEvents.
                        LogUtils.e("OpenEventDBStore", "save  failed", t)
                    } finally {
                        dbStore.run { db.endTransactionSafely() }
                    }
                }
            }
        }
        // With pendingRetry, the active workers get resetPending and a check runs immediately,
        // tagged "flush".
        if (pendingRetry) {
            scheduleWorkCheck(activeWorkers, "flush")
        }
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            // Moves events recorded before init into pendingEvents, taking the pendingEvents lock
            // before the cache lock.
            MSG_PROCESS_CACHE_DATA -> {
                LogUtils.debugIn("OpenTrackEngine", "MSG_PROCESS_CACHE_DATA cache size=${cache.events.size}")
                synchronized(pendingEvents) {
                    synchronized(cache.events) {
                        // 处理内存里的待上报事件
                        pendingEvents.addAll(cache.events)
                        cache.events.clear()
                    }
                }
                // 存库并尝试发送
                flush(false)
            }
            MSG_PROCESS_DATA -> {
                // 处理内存事件并存库
                LogUtils.debugIn("OpenTrackEngine", "MSG_PROCESS_DATA")
                flush(false)
            }
            MSG_WORK_START -> {
                LogUtils.debugIn("OpenTrackEngine", "start work")
                val finalWorkers = ArrayList<BackoffStrategy>()
                // PackSendWorker is the only worker created. OpenTracker sets the engine's started
                // flag before posting this message, so it normally arrives once; a repeat would
                // append another worker to workers.
                finalWorkers.add(PackSendWorker(this, "Sender"))
                activeWorkers = finalWorkers
                workers.addAll(activeWorkers)
                // Dropping any queued check first keeps a single check chain running.
                workHandler.removeMessages(MSG_CHECK_WORK)
                workHandler.sendEmptyMessage(MSG_CHECK_WORK)
            }
            MSG_CHECK_WORK -> {
                LogUtils.debugIn("OpenTrackEngine", "check work, work size=" + workers.size)
                // With no workers, the check just re-arms itself after checkWorkerIntervalMills.
                var delay = currentConfig().checkWorkerIntervalMills
                if (workers.size > 0) {
                    // From here on, delay holds the earliest absolute due time among non-exempt
                    // workers, and stays Long.MAX_VALUE if every worker is exempt.
                    delay = Long.MAX_VALUE
                    workers.forEach {
                        if (!it.isExempt()) {
                            // msg.obj names what triggered the check: "flush", REQUEST_FROM_TIMER,
                            // or null for the first check after MSG_WORK_START, which becomes "".
                            val from = msg.obj as String? ?: ""
                            // nextDelay is treated as an absolute timestamp: it is compared with
                            // the current time and later turned into a relative delay.
                            var pendingToWork = it.nextDelay()
                            if (pendingToWork <= System.currentTimeMillis()) {
                                // Whatever shouldRetry does, delayOffset is set to now and
                                // retryCount is reset to 0 on success or raised by one on failure
                                // or exception, before nextDelay is asked again.
                                synchronized(it) {
                                    var worked = false
                                    LogUtils.d("BaseOpenWorker", "${it.getName()} start")
                                    try {
                                        worked = it.shouldRetry(from)
                                    } catch (e: Throwable) {
                                        LogUtils.e("BaseOpenWorker", e)
                                    } finally {
                                        it.delayOffset = System.currentTimeMillis()
                                        if (worked) {
                                            it.retryCount = 0
                                        } else {
                                            it.retryCount++
                                        }
                                        LogUtils.d("BaseOpenWorker", "${it.getName()} worked:$worked requestFrom:$from")
                                    }
                                }
                                pendingToWork = it.nextDelay()
                            }

                            if (pendingToWork < delay) {
                                delay = pendingToWork
                            }
                        }
                    }
                    // Converts the due time into a delay; for example, a worker due at now+5000
                    // gives 5000, while an overdue one gives a negative value that the clamp below
                    // lifts.
                    delay = delay - System.currentTimeMillis()
                }
                // 补充一个定时发送延迟
                val finalMsg = workHandler.obtainMessage(MSG_CHECK_WORK)
                finalMsg.obj = REQUEST_FROM_TIMER
                // The check always re-arms itself, at least checkWorkerMinIntervalMills later; for
                // example, a computed -200 with a minimum of 1000 schedules the next check in 1000
                // ms.
                workHandler.sendMessageDelayed(finalMsg, Math.max(delay, currentConfig().checkWorkerMinIntervalMills))
            }
        }
        return false
    }

    /**
     * Marks each given worker with resetPending and replaces any queued check with an immediate
     * one carrying requestFrom.
     */
    private fun scheduleWorkCheck(unexemptWorkers: List<BackoffStrategy>, requestFrom: String?) {
        unexemptWorkers.forEach { worker ->
            // 修改下一次进行延迟处理的时间，如果需要
            worker.resetPending = true
        }
        workHandler.removeMessages(MSG_CHECK_WORK)
        val checkMsg = workHandler.obtainMessage(MSG_CHECK_WORK)
        checkMsg.obj = requestFrom
        workHandler.sendMessage(checkMsg)
    }

    internal fun currentConfig(): OpenTrackerConfig {
        return config
    }

    /**
     * These are the message codes handleMessage handles; MSG_WORK_START and MSG_PROCESS_DATA are
     * internal because OpenTracker posts them.
     */
    companion object {

        /**
         * 开启Work
         */
        internal const val MSG_WORK_START = 1
        /**
         * 检查Work
         */
        private const val MSG_CHECK_WORK = 2
        /**
         * 执行内存数据库操作
         */
        internal const val MSG_PROCESS_DATA = 3
        /**
         * 处理缓存数据
         */
        private const val MSG_PROCESS_CACHE_DATA = 4

        /**
         * 请求定时器
         */
        const val REQUEST_FROM_TIMER:String = "REQUEST_FROM_TIMER"
    }
}
