/*
 * Stand-in for the Udesk customer-service SDK's UdeskSDKManager (a vendor chat service, not served
 * by the registry). openCustomerService opens a plain page (UdeskServicePage) for the configured
 * Udesk domain (config dl_sdk_udesk_domain) and the logged-in user's uid (RouterUtil), where the
 * vendor's chat would open; with no domain configured it logs and opens nothing.
 */
package cn.udesk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nortator.games.sdk.core.core.PlatformSdk;

public class UdeskSDKManager {
    private static final UdeskSDKManager INSTANCE = new UdeskSDKManager();

    public static UdeskSDKManager getInstance() {
        return INSTANCE;
    }

    public void openCustomerService(Context context) {
        String domain = PlatformSdk.config().getUdeskDomain();
        if (TextUtils.isEmpty(domain)) {
            UdeskLog.e("客服域名未配置 (dl_sdk_udesk_domain)");
            return;
        }
        String uid = RouterUtil.getLoginUid(context);
        UdeskLog.i("打开客服 domain: " + domain + " uid: " + uid);
        Intent intent = new Intent(context, UdeskServicePage.class)
                .putExtra(UdeskServicePage.EXTRA_DOMAIN, domain)
                .putExtra(UdeskServicePage.EXTRA_UID, uid);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
