/*
 * Reports account-module events through PlatformDataReport, labelled with the module name from
 * getModelName.
 */
package com.nortator.games.sdk.account.utils;

import com.nortator.games.sdk.core.utils.PlatformDataReport;

public class AccDataReport extends PlatformDataReport {

    public static AccDataReport sharedInstance() {
        return AccDataReport.SingleHolder.INSTANCE;
    }

    /**
     * The holder class creates the single instance on first use.
     */
    private static class SingleHolder {
        private static final AccDataReport INSTANCE = new AccDataReport();
    }

    @Override
    protected String getModelName() {
        return "nortator-login";
    }
}
