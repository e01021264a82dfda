package com.nortator.games.sdk.share.core.utils;

import com.nortator.games.sdk.core.utils.PlatformDataReport;

/**
 * Reporter for the share module; events logged through sharedInstance() are tagged with the
 * "nortator-share" model name.
 */
public class ShareDataReport extends PlatformDataReport {

    /**
     * 单例对象
     */
    private static class SingleHolder {
        private final static ShareDataReport INSTANCE = new ShareDataReport();
    }

    public static ShareDataReport sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    @Override
    protected String getModelName() {
        return "nortator-share";
    }
}
