/*
 * Detects which payment and channel classes are on the classpath, records each one's pay-type id,
 * and initializes the matching plugin. The plugin classes in this package each call a getter here
 * once to find their target class. checkPay enforces config and count rules, throwing
 * RuntimeException when they fail. The pay-type list is shared static state that callers read
 * after init. destroy only forwards to the Union plugin.
 */
package com.nortator.games.sdk.paycore.plugins;

import android.app.Activity;
import android.text.TextUtils;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.paycore.PayLog;
import com.nortator.games.sdk.paycore.base.DLPayType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PayPluginsUtils {

    /**
     * Only ever appended to, never cleared, so each init call adds every detected id again.
     */
    private static final List<Integer> payTypes = new ArrayList<>();

    public static List<Integer> getPayTypes() {
        // Returns the internal list itself, so changes made by a caller are seen by later reads.
        return payTypes;
    }

    public static boolean init(Activity activity) {
        return checkPay(activity);
    }

    public static void destroy() {
        UnionPlugin.destroy();
    }

    /**
     * Six methods (WX, Ali, Union, Anchor, Jd, DyPay) set isPayCheck; the channel SDKs that follow
     * only add their id. Ids are added in the order of the checks below.
     */
    private static boolean checkPay(Activity activity) {
        boolean isPayCheck = false;

        if (getWX() != null) {
            // Checked before the id is added, so a missing app id throws here. Ids already in the
            // list stay there.
            if (TextUtils.isEmpty(PlatformSdk.config().getConfigStringValue("dl_sdk_wechat_appid"))) {
                throw new RuntimeException("缺少 dl_sdk_wechat_appid 配置信息!");
            }

            isPayCheck = true;
            payTypes.add(DLPayType.WX.getId());
            WXPlugin.init(activity);
        }

        if (getAli() != null) {
            isPayCheck = true;
            payTypes.add(DLPayType.ALI.getId());
            AliPlugin.init(activity);
        }

        if (getUnion() != null) {
            // Union needs both the WeChat and the Union app id. Either one being empty throws
            // before its id is recorded.
            if (TextUtils.isEmpty(PlatformSdk.config().getConfigStringValue("dl_sdk_wechat_appid")) ||
                    TextUtils.isEmpty(PlatformSdk.config().getConfigStringValue("dl_sdk_union_appid"))) {
                throw new RuntimeException("缺少 dl_sdk_wechat_appid or dl_sdk_union_appid 配置信息!");
            }

            isPayCheck = true;
            payTypes.add(DLPayType.UNION.getId());
            UnionPlugin.init(activity);
        }

        if (getAnchor() != null) {
            isPayCheck = true;
            payTypes.add(DLPayType.ANCHOR.getId());
            AnchorPlugin.init(activity);
        }

        if (getJd() != null) {
            isPayCheck = true;
            payTypes.add(DLPayType.JD.getId());
            JdPlugin.init(activity);
        }

        if (getDyPay() != null) {
            if (TextUtils.isEmpty(PlatformSdk.config().getConfigStringValue("dl_sdk_douyin_client_key"))) {
                throw new RuntimeException("缺少 dl_sdk_douyin_client_key 配置信息!");
            }
            isPayCheck = true;
            payTypes.add(DLPayType.DOUYINPAY.getId());
            DyPayPlugin.init(activity);
        }

        // From here on no branch sets isPayCheck, so only the count check below applies when these
        // are the only types present.
        if (getBS() != null) {
            payTypes.add(DLPayType.BILIBILI.getId());
            BSPlugin.init(activity);
        }

        if (getKuaiShou() != null) {
            payTypes.add(DLPayType.KUAISHOU.getId());
            KSPlugin.init(activity);
        }

        if (getDouYin() != null) {
            payTypes.add(DLPayType.DOUYIN.getId());
            DYPlugin.init(activity);
        }

        if (getDouYinMini() != null) {
            payTypes.add(DLPayType.DOUYINMINI.getId());
            DYMiniPlugin.init(activity);
        }

        if (getVivo() != null) {
            payTypes.add(DLPayType.VIVO.getId());
            VivoPlugin.init(activity);
        }

        if (getXiaoMi() != null) {
            payTypes.add(DLPayType.XIAOMI.getId());
            XiaoMiPlugin.init(activity);
        }

        if (getHuawei() != null) {
            payTypes.add(DLPayType.HUAWEI.getId());
            HWPlugin.init(activity);
        }

        if (getOppo() != null) {
            payTypes.add(DLPayType.OPPO.getId());
            OppoPlugin.init(activity);
        }

        if (getHonor() != null) {
            payTypes.add(DLPayType.HONOR.getId());
            HonorPlugin.init(activity);
        }

        if (getYYB() != null) {
            payTypes.add(DLPayType.YYB.getId());
            YYBPlugin.init(activity);
        }

        PayLog.i("支持的支付方式：" + Arrays.toString(payTypes.toArray()));

        // Any of the six direct payment methods makes init succeed, whatever channel SDKs are also
        // present.
        if (isPayCheck) {
            return true;
        } else {
            // Without a cashier desk, exactly one channel payment type must be present
            if (getDesk() == null) {
                // Example: Vivo and XiaoMi present, no direct method and no cashier desk, gives
                // size 2, which throws. A second init with only Vivo also reaches size 2, because
                // the list is not cleared.
                if (payTypes.size() > 1) {
                    throw new RuntimeException("无收银台的场景下，禁止接入2种以上的三方支付方式");
                } else if (payTypes.size() < 1) {
                    throw new RuntimeException("无收银台的场景下，未接入任何一种支付方式");
                } else {
                    return true;
                }
            }
        }

        // Reached when a cashier desk class exists; any number of channel types, including none,
        // is then accepted.
        return true;
    }

    public static Class<?> getWX() {
        try {
            // Uses the caller's class loader. Each call repeats the lookup, and a miss logs an
            // error.
            return Class.forName("com.nortator.games.sdk.paywx.DLWX");
        } catch (Exception e) {
            PayLog.e("DLWX组件不存在");
        }
        // Null means the component is absent. Every getter below follows this same pattern.
        return null;
    }

    public static Class<?> getAnchor() {
        try {
            return Class.forName("com.nortator.games.sdk.payanchor.DLAnchor");
        } catch (Exception e) {
            PayLog.e("DLAnchor组件不存在");
        }
        return null;
    }

    public static Class<?> getAli() {
        try {
            return Class.forName("com.nortator.games.sdk.payali.DLAli");
        } catch (Exception e) {
            PayLog.e("DLAli组件不存在");
        }
        return null;
    }

    public static Class<?> getAccount() {
        try {
            return Class.forName("com.nortator.games.sdk.account.plugins.AccountPluginsUtils");
        } catch (Exception e) {
            PayLog.e("Page组件不存在");
        }
        return null;
    }

    public static Class<?> getUnion() {
        try {
            return Class.forName("com.nortator.games.sdk.payunion.DLUnion");
        } catch (Exception e) {
            PayLog.e("DLUnion 组件不存在");
        }
        return null;
    }

    public static Class<?> getJd() {
        try {
            return Class.forName("com.nortator.games.sdk.payjd.DLJd");
        } catch (Exception e) {
            PayLog.e("DLJd 组件不存在");
        }
        return null;
    }

    public static Class<?> getDyPay() {
        try {
            return Class.forName("com.nortator.games.sdk.paydy.DLDy");
        } catch (Exception e) {
            PayLog.e("DLDy 组件不存在");
        }
        return null;
    }

    public static Class<?> getDesk() {
        try {
            return Class.forName("com.nortator.games.sdk.paycashier.DLDesk");
        } catch (Exception e) {
            PayLog.e("DLDesk 组件不存在");
        }
        return null;
    }


    public static Class<?> getBS() {
        try {
            return Class.forName("com.nortator.games.sdk.channel.DLBSSdk");
        } catch (Exception e) {
            PayLog.e("Bilibili 组件不存在");
        }
        return null;
    }

    public static Class<?> getDouYin() {
        try {
            return Class.forName("com.nortator.games.sdk.channel.DLDYSdk");
        } catch (Exception e) {
            PayLog.e("DouYin 组件不存在");
        }
        return null;
    }

    public static Class<?> getDouYinMini() {
        try {
            return Class.forName("com.nortator.games.sdk.channel.DLDYMiniSdk");
        } catch (Exception e) {
            PayLog.e("DouYinMini 组件不存在");
        }
        return null;
    }

    public static Class<?> getHonor() {
        try {
            return Class.forName("com.nortator.games.sdk.channel.DLHonorSdk");
        } catch (Exception e) {
            PayLog.e("Honor 组件不存在");
        }
        return null;
    }

    public static Class<?> getYYB() {
        try {
            return Class.forName("com.nortator.games.sdk.channel.DLYYBSdk");
        } catch (Exception e) {
            PayLog.e("应用宝 组件不存在");
        }
        return null;
    }

    public static Class<?> getHuawei() {
        try {
            return Class.forName("com.nortator.games.sdk.channel.DLHwSdk");
        } catch (Exception e) {
            PayLog.e("华为 组件不存在");
        }
        return null;
    }

    public static Class<?> getKuaiShou() {
        try {
            return Class.forName("com.nortator.games.sdk.channel.DLKuaiShouSdk");
        } catch (Exception e) {
            PayLog.e("快手 组件不存在");
        }
        return null;
    }

    public static Class<?> getOppo() {
        try {
            return Class.forName("com.nortator.games.sdk.channel.DLOppoSdk");
        } catch (Exception e) {
            PayLog.e("Oppo 组件不存在");
        }
        return null;
    }

    public static Class<?> getVivo() {
        try {
            return Class.forName("com.nortator.games.sdk.channel.DLVivoSdk");
        } catch (Exception e) {
            PayLog.e("Vivo 组件不存在");
        }
        return null;
    }

    public static Class<?> getXiaoMi() {
        try {
            return Class.forName("com.nortator.games.sdk.channel.DLXiaoMiSdk");
        } catch (Exception e) {
            PayLog.e("小米 组件不存在");
        }
        return null;
    }

    public static Class<?> getChannel() {
        try {
            return Class.forName("com.nortator.games.sdk.channel.ChannelImpl");
        } catch (Exception e) {
            PayLog.e("渠道 组件不存在");
        }
        return null;
    }

}
