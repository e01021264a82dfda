// Stand-in for the ShanYan one-key login SDK (com.chuanglan.shanyan_sdk): a sign-in service that
// reads the phone number from the SIM's carrier. It answers as a phone without a usable SIM does:
// init succeeds (1022), the number pre-fetch and the auth page fail with 1023, so the caller falls
// back to its own login pages.
package com.chuanglan.shanyan_sdk;

import android.content.Context;

import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {

    private static final int INIT_SUCCESS = 1022;
    private static final int NO_SIM = 1023;
    private static final String NO_SIM_MESSAGE = "{\"innerCode\":1023,\"innerDesc\":\"未检测到可用的SIM卡\"}";
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void setTimeOutForPreLogin(int seconds) {
    }

    public void checkProcessesEnable(boolean enable) {
    }

    /**
     * The listener is called at once, inside this call, whereas the real SDK reports init later.
     */
    public void init(Context context, String appId, InitListener listener) {
        listener.getInitStatus(INIT_SUCCESS, "初始化成功");
    }

    public void clearScripCache(Context context) {
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        listener.getPhoneInfoStatus(NO_SIM, NO_SIM_MESSAGE);
    }

    public void setActionListener(ActionListener listener) {
    }

    public String getOperatorInfo(Context context) {
        return "";
    }

    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
    }

    public void openLoginAuth(boolean autoFinish, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        openListener.getOpenLoginAuthStatus(NO_SIM, NO_SIM_MESSAGE);
    }

    public void finishAuthActivity() {
    }

    public void removeAllListener() {
    }
}
