/*
 * Static entry point that checks OpenTrackerSettings on each call; when its open value is not 1,
 * init, sendEventV3, start and stop just log and return. Otherwise calls go to one shared
 * OpenTracker, and sendEventV3 also drops events named in the settings' black list. isInit and
 * isStart skip the check.
 */
package com.bytedance.dlsdk.open.aweme.adapter.openevent

import android.content.Context
import com.bytedance.dlsdk.open.aweme.adapter.openevent.tracker.OpenTrackerSettings
import com.bytedance.dlsdk.open.aweme.utils.LogUtils
import org.json.JSONObject

/**
 * 事件上报模块管理器
 *
 */
object OpenTrackerManager {

    /**
     * The field is typed as EventMarker, but every method casts it to OpenTracker; the cast holds
     * because OpenTracker is what it is assigned.
     */
    @JvmField
    val openTracker: EventMarker = OpenTracker()

    /**
     * 初始化
     */
    @JvmStatic
    fun init(context: Context, config: OpenTrackerIniConfig) {
        if (!isSupport()) {
            LogUtils.i("OpenTrackerManager", "not support tracker")
            return
        }
        (openTracker as OpenTracker).init(context, config)
        // With autoStart, start runs right after init and checks isSupport again.
        if (config.autoStart) {
            start()
        }
    }

    /**
     * 是否初始化
     */
    @JvmStatic
    fun isInit(): Boolean {
        return (openTracker as OpenTracker).isInit()
    }

    @JvmStatic
    fun isStart(): Boolean {
        return (openTracker as OpenTracker).isStart()
    }

    /**
     * v3版本事件上报
     *
     * @param eventName 事件名称
     * @param paramsObject 事件参数
     */
    @JvmStatic
    fun sendEventV3(eventName: String, paramsObject: JSONObject?) {
        if (!isSupport()) {
            LogUtils.i("OpenTrackerManager", "not support tracker")
            return
        }
        
        // The black list is read on every call, so a settings change applies from the next event.
        if (OpenTrackerSettings.inst().eventBlackList.contains(eventName)) {
            LogUtils.e("OpenTrackerManager", "event in black list. eventName=$eventName")
            return
        }
        (openTracker as OpenTracker).onEventV3(eventName, paramsObject)
    }



    /**
     * 开始统计
     */
    @JvmStatic
    fun start() {
        if (!isSupport()) {
            LogUtils.i("OpenTrackerManager", "not support tracker")
            return
        }
        (openTracker as OpenTracker).start()
    }

    /**
     * 停止统计
     */
    @JvmStatic
    fun stop() {
        if (!isSupport()) {
            LogUtils.i("OpenTrackerManager", "not support tracker")
            return
        }
        (openTracker as OpenTracker).stop()
    }



    @JvmStatic
    fun isSupport(): Boolean {
        val eventConfig = OpenTrackerSettings.inst()
        // Settings are read afresh on each call; for example, an open value of 0 makes every gated
        // method return early.
        return eventConfig.open == 1
    }
}
