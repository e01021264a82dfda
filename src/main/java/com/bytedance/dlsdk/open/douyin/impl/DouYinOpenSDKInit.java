/*
 * Sets up the SDK's ticket and event-tracking services from a DouYinOpenSDKConfig in one static
 * call. It looks up the OpenSdkTicketService in OpenServiceManager and, if one is registered,
 * initialises its ticket guard and, when enabled, the default guard. It then forces the shared
 * DouYinSdkContext to use access and client tickets. Finally it makes sure an OpenEventService is
 * registered and, when that service is the default implementation, starts the tracker manager with
 * the config's auto-start choice.
 */
package com.bytedance.dlsdk.open.douyin.impl;

import com.bytedance.dlsdk.open.aweme.adapter.openevent.DefaultOpenEventServiceImpl;
import com.bytedance.dlsdk.open.aweme.adapter.openevent.OpenTrackerIniConfig;
import com.bytedance.dlsdk.open.aweme.adapter.openevent.OpenTrackerManager;
import com.bytedance.dlsdk.open.aweme.core.OpenEventService;
import com.bytedance.dlsdk.open.aweme.core.OpenSdkTicketService;
import com.bytedance.dlsdk.open.aweme.core.OpenServiceManager;
import com.bytedance.dlsdk.open.aweme.init.DouYinOpenSDKConfig;
import com.bytedance.dlsdk.open.aweme.init.DouYinSdkContext;
import com.bytedance.dlsdk.open.aweme.utils.LogUtils;

public class DouYinOpenSDKInit {
    private static final String LOG_TAG = "DouYinOpenSDKInit";
    private static boolean initialized = false;

    /**
     * 初始化Ticket SDK及埋点
     *
     * @param config SDK配置
     */
    public static void init(DouYinOpenSDKConfig config) {
        LogUtils.i(LOG_TAG, "initTicketSDK");
        OpenSdkTicketService openTicketService = OpenServiceManager.getInst().getService(OpenSdkTicketService.class);
        // A missing ticket service is only logged; the ticket flags and event setup below still
        // run.
        if (openTicketService == null) {
            LogUtils.e(LOG_TAG, "please implement OpenTicketService");
        } else {
            // 初始化ticketguard
            openTicketService.initTicketGuard(config.getContext());

            // 是否启用SDK默认的ticket guard
            if (config.getEnableDefaultTicketGuard()) {
                LogUtils.i(LOG_TAG, "getEnableDefaultTicketGuard");
                DefaultTicketGuard.init();
            }
        }

        // 强制使用access ticket和client ticket
        DouYinSdkContext.inst().setUseAccessTicket(true);
        DouYinSdkContext.inst().setUseClientTicket(true);

        // The default event service is registered only when the config supplies none, and the
        // lookup below returns whichever service is registered.
        if (config.getEventService() == null) {
            OpenServiceManager.getInst().registerService(OpenEventService.class, new DefaultOpenEventServiceImpl());
        }
        OpenEventService eventService = OpenServiceManager.getInst().getService(OpenEventService.class);
        // Tracker setup applies only to the default implementation, and exceptions from it are
        // caught and logged, so a tracker failure does not abort init.
        if (eventService instanceof DefaultOpenEventServiceImpl) {
            try {
                OpenTrackerIniConfig cfg = new OpenTrackerIniConfig.Builder()
                        .autoStart(config.isAutoStartTracker())
                        .build();
                OpenTrackerManager.init(config.getContext(), cfg);
                LogUtils.d(LOG_TAG, "registerService=DefaultOpenEventServiceImpl");
            } catch (Exception t) {
                LogUtils.e(LOG_TAG, "registerService=DefaultOpenEventServiceImpl error", t);
            }
        }
    }
}
