/*
 * Stand-in for the Udesk customer-service SDK's UdeskUtil (vendor, not served by the registry):
 * the window and size helpers that XPermissionDialog calls, handed on to the SDK's own helpers
 * that do the same (core NotchUtil, UdeskUploadLogDialog.isPad, PlatformUtils.dip2px).
 */
package cn.udesk;

import android.content.Context;
import android.view.Window;

import com.nortator.games.sdk.core.ui.UdeskUploadLogDialog;
import com.nortator.games.sdk.core.utils.NotchUtil;
import com.nortator.games.sdk.core.utils.PlatformUtils;

public class UdeskUtil {

    public static void hideBottomUIMenu(Window window) {
        NotchUtil.hideBottomUIMenu(window);
    }

    public static void setAndroidP(Window window) {
        NotchUtil.setAndroidP(window);
    }

    public static boolean isPad(Context context) {
        return UdeskUploadLogDialog.isPad(context);
    }

    public static int dip2px(Context context, int dp) {
        return PlatformUtils.dip2px(context, dp);
    }
}
