package com.nortator.games.sdk.core.utils;

import com.nortator.games.sdk.core.plugins.data.DLDataPlugin;

/**
 * Singleton facade over DLDataPlugin that stamps every event with a module name; the short
 * overloads fill in getModelName(), so subclasses that override it report under their own module
 * without touching call sites.
 */
public class PlatformDataReport {

    /**
     * Holder idiom: INSTANCE is created on first sharedInstance() call, and JVM class
     * initialization makes that creation thread-safe without locking.
     */
    private static class SingleHolder {
        private static final PlatformDataReport INSTANCE = new PlatformDataReport();
    }

    public static PlatformDataReport sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    public void d(String logDebug) {
        d(logDebug, null);
    }

    public void i(String logInfo) {
        i(logInfo, null);
    }

    public void w(String warn) {
        w(warn, null);
    }

    public void e(String logError) {
        e(logError, null);
    }

    /**
     * Two-argument overloads resolve the module through getModelName() at call time, so an
     * overriding subclass changes the module for every shorter overload too.
     */
    public void d(String logDebug, String extra) {
        d(getModelName(),logDebug, extra);
    }

    public void i(String logInfo, String extra) {
        i(getModelName(),logInfo, extra);
    }

    public void w(String warn, String extra) {
        w(getModelName(), warn, extra);
    }

    public void e(String logError, String extra) {
        e(getModelName(), logError, extra);
    }

    /**
     * debug log
     *
     * @param sdkModelName   模块名称
     * @param logDebug 流程
     * @param extra    错误描述
     */
    public void d(String sdkModelName, String logDebug, String extra) {
        // The level is passed as a fixed string; DEBUG, INFO, WARN and ERROR are the only four
        // values this class ever sends.
        DLDataPlugin.sdkEventLog(sdkModelName, logDebug, "DEBUG", extra);
    }

    /**
     * info log
     *
     * @param sdkModelName   模块名称
     * @param logInfo 流程
     * @param extra    错误描述
     */
    public void i(String sdkModelName, String logInfo, String extra) {
        DLDataPlugin.sdkEventLog(sdkModelName, logInfo, "INFO", extra);
    }


    /**
     * warn log
     *
     * @param sdkModelName 模块名称
     * @param warnFlow    流程
     * @param warnExtra    详细信息描述
     */
    public void w(String sdkModelName, String warnFlow, String warnExtra) {
        DLDataPlugin.sdkEventLog(sdkModelName, warnFlow, "WARN", warnExtra);
    }

    /**
     * error log
     *
     * @param sdkModelName 模块名称
     * @param errorFlow    流程
     * @param errorExtra    详细信息描述
     */
    public void e(String sdkModelName, String errorFlow, String errorExtra) {
        DLDataPlugin.sdkEventLog(sdkModelName, errorFlow, "ERROR", errorExtra);
    }


    /**
     * 记录sdk内部的事件
     *
     * @param sdkEventName le name
     */
    public void sdkEventClick(String sdkEventName) {
        sdkEventClick(sdkEventName,null);
    }

    /**
     * 记录sdk内部的事件
     *
     * @param sdkEventName le name
     * @param extra extra
     */
    public void sdkEventClick(String sdkEventName,String extra) {
        sdkEventClick(getModelName(), sdkEventName,extra);
    }

    /**
     * 记录sdk内部的事件
     *
     * @param sdkModelName 模块类型
     * @param sdkEventName le name
     * @param extra extra
     */
    public void sdkEventClick(String sdkModelName, String sdkEventName,String extra) {
        // Click events always go out at INFO level, with both middle slots passed as null.
        DLDataPlugin.sdkEventClick(sdkModelName, sdkEventName,"INFO", null, null, extra);
    }


    /**
     * 记录sdk内部的接口请求事件
     *
     * @param sdkEventName le name
     * @param requestUrl Url
     */
    public void sdkEventRequest(String sdkEventName, String requestUrl) {
        sdkEventRequest(sdkEventName, requestUrl,null);
    }

    /**
     * 记录sdk内部的接口请求事件
     *
     * @param sdkEventName le name
     * @param requestUrl Url
     * @param requestParams param
     */
    public void sdkEventRequest(String sdkEventName, String requestUrl,String requestParams) {
        sdkEventRequest(sdkEventName,requestUrl,requestParams,null);
    }

    /**
     * 记录sdk内部的接口请求事件
     *
     * @param sdkEventName le name
     * @param requestUrl Url
     * @param requestParams param
     * @param requestHeader header
     */
    public void sdkEventRequest(String sdkEventName, String requestUrl,String requestParams,String requestHeader) {
        sdkEventRequest(getModelName(), sdkEventName, requestUrl, requestParams, requestHeader);
    }


    /**
     * 记录sdk内部的接口请求事件
     *
     * @param sdkModelName 模块类型
     * @param sdkEventName le name
     * @param requestUrl Url
     * @param requestParams param
     * @param requestHeader header
     */
    public void sdkEventRequest(String sdkModelName, String sdkEventName, String requestUrl,String requestParams,String requestHeader) {
        // The trailing slot is always null here; a request event carries only URL, params and
        // header.
        DLDataPlugin.sdkEventRequest(sdkModelName, sdkEventName, requestUrl, requestParams, requestHeader, null);
    }


    /**
     * 记录sdk内部的接口响应事件
     *
     * @param sdkEventName le name
     * @param sdkResponseJson Json
     */
    public void sdkEventResponse(String sdkEventName, String sdkResponseJson) {
        sdkEventResponse(sdkEventName, sdkResponseJson, null);
    }

    /**
     * 记录sdk内部的接口响应事件
     *
     * @param sdkEventName le name
     * @param sdkResponseJson Json
     * @param sdkExtraJson Extra
     */
    public void sdkEventResponse(String sdkEventName, String sdkResponseJson, String sdkExtraJson){
        sdkEventResponse(getModelName(), sdkEventName, sdkResponseJson, sdkExtraJson);
    }

    /**
     * 记录sdk内部的接口响应事件
     *
     * @param sdkModelName 模块类型
     * @param sdkEventName le name
     * @param sdkResponseJson Json
     * @param sdkExtraJson Extra
     */
    public void sdkEventResponse(String sdkModelName, String sdkEventName, String sdkResponseJson, String sdkExtraJson) {
        // Responses reuse the click channel rather than a response-specific call, putting the
        // response JSON in the slot that sdkEventClick(...) leaves null.
        DLDataPlugin.sdkEventClick(sdkModelName, sdkEventName, "INFO", null, sdkResponseJson, sdkExtraJson);
    }


    /**
     * sdk内部的每一个页面的显示
     *
     * @param sdkPageName le Page
     */
    public void sdkEventPage(String sdkPageName) {
        sdkEventPage(sdkPageName, null);
    }

    /**
     * sdk内部的每一个页面的显示
     *
     * @param sdkPageName le Page
     * @param extra Extra
     */
    public void sdkEventPage(String sdkPageName, String extra) {
        sdkEventPage(getModelName(), sdkPageName, extra);
    }

    /**
     * sdk内部的每一个页面的显示
     *
     * @param sdkModelName 模块类型
     * @param sdkPageName le Page
     * @param extra Extra
     */
    public void sdkEventPage(String sdkModelName, String sdkPageName, String extra) {
        DLDataPlugin.sdkEventPage(sdkModelName, sdkPageName, extra);
    }


    /**
     * Overridable default module tag; every overload without an explicit module name reports as
     * "nortator-core".
     */
    protected String getModelName() {
        return "nortator-core";
    }
}
