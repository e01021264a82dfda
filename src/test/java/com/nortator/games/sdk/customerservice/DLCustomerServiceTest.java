/*
 * Checks that opening customer service from an application context starts the customer-service
 * page activity, carrying the domain from the SDK config and the uid saved as the login uid.
 * Robolectric records the started intent instead of launching it, so the test reads the intent
 * back from the application's shadow.
 */
package com.nortator.games.sdk.customerservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.core.core.PlatformSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.udesk.UdeskServicePage;

@RunWith(RobolectricTestRunner.class)
public class DLCustomerServiceTest {

    @Test
    public void opensUdeskWithTheConfiguredDomainAndTheLoginUid() {
        Application app = RuntimeEnvironment.getApplication();
        AccSharedUtils.setLoginUid(app, "10086");

        // as PlatformFunction.openFeedBack calls it
        DLCustomerService.sharedInstance().openCustomerService(app);

        // getNextStartedActivity also removes the intent from the recorded queue; if nothing was
        // started it returns null and the next line fails.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(UdeskServicePage.class.getName(), page.getComponent().getClassName());
        assertEquals(PlatformSdk.config().getUdeskDomain(), page.getStringExtra(UdeskServicePage.EXTRA_DOMAIN));
        assertEquals("10086", page.getStringExtra(UdeskServicePage.EXTRA_UID));
    }
}
