/*
 * Front end of event reporting. onEventV3 stamps each named event with the local time and app id
 * and hands it to the engine; before init it keeps the event in a bounded in-memory cache that the
 * engine drains when it is created. init creates the engine once, and start sends the engine its
 * work-start message once. stop only clears the started flag and emits a hub event; the engine
 * keeps running.
 */
package com.bytedance.dlsdk.open.aweme.adapter.openevent

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.bytedance.dlsdk.open.aweme.init.DouYinSdkContext
import com.bytedance.dlsdk.open.aweme.utils.LogUtils
import com.bytedance.dlsdk.open.aweme.utils.Md5Utils
import org.json.JSONObject
import java.util.LinkedList
import java.util.Queue
import java.util.UUID

/**
 * 事件上报模块主类
 *
 */
class OpenTracker : EventMarker {

    /**
     * 事件上报引擎
     */
    internal var engine: OpenTrackEngine? = null
    /**
     * 应用ID
     */
    internal var appId: String? = null
    /**
     * 待上报事件队列
     */
    private val eventCache: EventCache = EventCache()
    /**
     * 初始化标志位
     */
    @Volatile
    private var initialized: Boolean = false
    /**
     * 实例Id（不做持久化）
     */
    private val instanceId: String by lazy {
        // The seed is the client key plus Build.DEVICE, MODEL and BRAND, hashed by
        // Md5Utils.hexDigest and prefixed, so it repeats across runs for the same device and key
        // without being stored; a random UUID is the seed only if building it throws.
        val deviceInfo = try {
            StringBuilder().append(DouYinSdkContext.inst().clientKey ?: "")
                    .append(Build.DEVICE)
                    .append(Build.MODEL)
                    .append(Build.BRAND)
                    .toString()
        } catch (e: Exception) {
            UUID.randomUUID().toString()
        }
        "dyopensdk_" + Md5Utils.hexDigest(deviceInfo)
    }

    /**
     * 启动标志位
     */
    @Volatile
    private var started: Boolean = false

    override fun getInstanceId(): String {
        return instanceId
    }

    /**
     * 事件缓存队列
     * 存放未初始化引擎时，暂时存放待处理事件列表
     */
    class EventCache(val capacity: Int = 200) {

        /**
         * The queue does not enforce capacity; onEventV3 checks it, and every access synchronizes
         * on this queue.
         */
        val events: Queue<BaseEvent> = LinkedList()
    }

    fun getAppId(): String {
        // Returns an empty string until init has set the app id.
        return appId ?: ""
    }

    /**
     * 事件上报初始化
     *
     * @param context Android上下文
     * @param config 初始化配置
     */
    fun init(context: Context, config: OpenTrackerIniConfig) {
        // A second init only logs, so a later config, even one with a different app id, is
        // ignored.
        if (initialized) {
            LogUtils.i("OpenTracker", "has init")
        } else {
            initialized = true
            LogUtils.i("OpenTracker", "init")
            appId = config.appId
            // The application context keeps the engine from holding an Activity; creating the
            // engine queues the drain of eventCache on its thread.
            engine = OpenTrackEngine(context.applicationContext, this, eventCache)
            TrackerEventHub.onEvent("on_init_success", "app_id=$appId")
        }
    }

    fun isInit(): Boolean {
        return initialized
    }

    fun isStart(): Boolean {
        return started
    }

    /**
     * v3版本事件上报
     *
     * @param event 事件名称
     * @param paramsObject 事件参数
     */
    fun onEventV3(event: String, paramsObject: JSONObject?) {

        if (TextUtils.isEmpty(event)) {
            LogUtils.debugIn("OpenTracker", "event name is empty")
            return
        }
        LogUtils.i("OpenTracker", "onEventV3 event=$event")

        // Params are turned into a string now, so later changes to the JSONObject do not alter the
        // event; if that fails, the params are stored as null.
        val defaultEvent = DefaultEvent(event, paramsObject?.run {
            try {
                this.toString()
            } catch (e: Exception) {
                LogUtils.debugIn("OpenTracker", "jsonParamToString error")
                null
            }
        })
        defaultEvent.localTimeMs = System.currentTimeMillis()
        defaultEvent.appId = getAppId()
        val currentEngine = engine
        if (currentEngine != null) {
            currentEngine.run {
                // The add and the size read happen under the same lock that flush uses to swap the
                // list out.
                val pendingEventSize = synchronized(pendingEvents) {
                    pendingEvents.add(defaultEvent)
                    pendingEvents.size
                }
                LogUtils.debugIn("OpenTrackEngine", "onEvent, size=" + pendingEventSize + ".")
                // For example, with batchProcessEventCount 10, the 10th and 20th pending events
                // trigger an immediate flush that replaces any delayed one; other events schedule
                // a delayed flush only if none is queued.
                if (pendingEventSize % currentConfig().batchProcessEventCount == 0) {
                    // 达到阈值
                    LogUtils.debugIn("OpenTrackEngine", "达到阈值，立即处理数据入库")
                    workHandler.removeMessages(OpenTrackEngine.MSG_PROCESS_DATA)
                    workHandler.sendEmptyMessage(OpenTrackEngine.MSG_PROCESS_DATA)
                } else if (!workHandler.hasMessages(OpenTrackEngine.MSG_PROCESS_DATA)) {
                    workHandler.sendEmptyMessageDelayed(OpenTrackEngine.MSG_PROCESS_DATA,
                            currentConfig().batchProcessEventIntervalMills)
                }
                TrackerEventHub.onEvent("on_receive_event", defaultEvent)
            }
        } else {
            // Before init the cache drops its oldest event when full; with capacity 200, the 201st
            // event evicts the first.
            synchronized(eventCache.events) {
                if (eventCache.events.size >= eventCache.capacity) {
                    val peek = eventCache.events.poll()
                    if (peek != null) {
                        LogUtils.i("OpenTracker", "cacheData size is ${eventCache.capacity}" + ", remove " + peek)
                    }
                }
                eventCache.events.add(defaultEvent)
            }
        }
    }

    /**
     * 开始上报
     */
    fun start() {
        if (!started) {
            LogUtils.i("OpenTracker", "start")
            started = true
            // The engine's own started flag keeps MSG_WORK_START to one per engine; when start
            // runs before init, engine is null and nothing is posted.
            engine?.run {
                if (!this.started) {
                    this.started = true
                    this.workHandler.sendEmptyMessage(OpenTrackEngine.MSG_WORK_START)
                }
            }
            TrackerEventHub.onEvent("on_start", "app_id=$appId")
        }
    }

    /**
     * 结束上报
     */
    fun stop() {
        if (started) {
            started = false
            LogUtils.i("OpenTracker", "stop")
            TrackerEventHub.onEvent("on_stop", "app_id=$appId")
        }
    }
}
