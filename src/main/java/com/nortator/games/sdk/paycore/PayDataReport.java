/*
 * Pay-module report channel that labels its reports with the model name nortator-pay. It exposes
 * one lazily created shared instance through a holder class.
 */
package com.nortator.games.sdk.paycore;

import com.nortator.games.sdk.core.utils.PlatformDataReport;

public class PayDataReport extends PlatformDataReport {
    @Override
    protected String getModelName() {
        return "nortator-pay";
    }

    private static class SingleHolder{
        private static final PayDataReport INSTANCE = new PayDataReport();
    }
    public static PayDataReport sharedInstance(){
        return PayDataReport.SingleHolder.INSTANCE;
    }
}
