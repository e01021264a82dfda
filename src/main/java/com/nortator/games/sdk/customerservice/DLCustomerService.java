/*
 * Exposes the Udesk SDK manager singleton as this SDK's customer-service entry point.
 */
package com.nortator.games.sdk.customerservice;

import cn.udesk.UdeskSDKManager;

public class DLCustomerService {

    public static UdeskSDKManager sharedInstance() {
        return UdeskSDKManager.getInstance();
    }

}
