package com.nortator.games.sdk.page.utils;

import com.nortator.games.sdk.core.utils.PlatformDataReport;

/**
 * Data report bound to the "nortator-page" module name; one shared instance per process.
 */
public class PageDataReport extends PlatformDataReport {

    @Override
    protected String getModelName() {
        return "nortator-page";
    }

    public static PageDataReport sharedInstance() {
        return PageDataReport.SingleHolder.INSTANCE;
    }

    /**
     * The holder class defers creating the instance until sharedInstance is first called, and
     * class loading makes that thread safe.
     */
    private static class SingleHolder {
        private static final PageDataReport INSTANCE = new PageDataReport();
    }

}
