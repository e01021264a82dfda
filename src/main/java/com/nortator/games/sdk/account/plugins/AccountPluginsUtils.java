/*
 * Looks up optional SDK modules by fully qualified class name through reflection, so the account
 * module runs whether or not each one is packaged in the app. Each getter returns the Class when
 * it loads; when Class.forName throws it logs the absence and returns null, so callers such as
 * AceTp must null-check the result. It also opens the customer-service chat by reflection, falling
 * back to a toast, and passes real-name info to the SqliteUtils singleton.
 */
package com.nortator.games.sdk.account.plugins;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.lang.reflect.Method;

public class AccountPluginsUtils {
    
    
    /**
     * 获取游客登录组件
     */
    public static Class<?> getGuest() {
        Class<?> clazz = null;
        try {
            // Only Exception is caught, so a ClassNotFoundException yields null while an Error
            // raised while loading the class still propagates; the other getters share this rule.
            clazz = Class.forName("com.nortator.games.sdk.guestlogin.GuestPlugin");
        } catch (Exception e) {
            AccLog.e("Guest 组件不存在");
        }
        return clazz;
    }
    
    /**
     * 获取普通登录组件
     */
    public static Class<?> getCommon() {
        Class<?> clazz = null;
        try {
            clazz = Class.forName("com.nortator.games.sdk.commonlogin.CommonPlugin");
        } catch (Exception e) {
            AccLog.e("Common 组件不存在");
        }
        return clazz;
    }
    
    /**
     * 获取直播登录组件
     */
    public static Class<?> getWebcast() {
        Class<?> clazz = null;
        try {
            clazz = Class.forName("com.nortator.games.sdk.webcastlogin.WebcastPlugin");
        } catch (Exception e) {
            AccLog.e("WebcastPlugin 组件不存在");
        }
        return clazz;
    }
    
    /**
     * 获取Push组件
     */
    
    public static Class<?> getPush() {
        Class<?> clazz = null;
        try {
            clazz = Class.forName("com.nortator.games.sdk.push.PushPlugin");
        } catch (Exception e) {
            AccLog.e("push 组件不存在");
        }
        return clazz;
    }
    
    
    /**
     * APP内部弹出客服聊天界面
     */
    public static void openCustomerService(Activity activity) {
        try {
            // 配置了客服提示文案时只弹出提示
            if (!TextUtils.isEmpty(PlatformSdk.config().getConfigStringValue("dl_sdk_customer_service_tip_text"))) {
                AccLog.e("配置了客服提示，关闭客服功能");
                PlatformUtils.showToastOne(activity, PlatformSdk.config().getCustomerServiceTip());
            } else {
                // getInstance is looked up as a static method, so it is invoked with a null
                // receiver, and the object it returns becomes the receiver for
                // openCustomerService(Context).
                Class<?> CustomServerSDK = Class.forName("cn.udesk.UdeskSDKManager");
                Method method = CustomServerSDK.getDeclaredMethod("getInstance");
                Object plugin = method.invoke(null);
                method = CustomServerSDK.getDeclaredMethod("openCustomerService", Context.class);
                method.invoke(CustomServerSDK.cast(plugin), activity);
            }
        } catch (Exception e) {
            AccLog.e("客服组件不存在");
            PlatformUtils.showToastOne(activity, PlatformSdk.config().getCustomerServiceTip());
        }
    }
    
    public static void setRealNameInfo(Context context, RealNameInfo realNameInfo) {
        // Storage is delegated as-is to the SqliteUtils singleton, with no checks on realNameInfo
        // here.
        SqliteUtils.getInstance().setRealNameInfo(context, realNameInfo);
    }
    
    /**
     * 获取 -> ACE - TP 组件
     */
    public static Class<?> getACETp() {
        Class<?> clazz = null;
        try {
            // The ACE-TP, Kuaishou and YingYongBao getters log through PlatformLog instead of
            // AccLog but otherwise behave like the getters above.
            clazz = Class.forName("com.nortator.games.sdk.tp.DLTpSDK");
        } catch (Exception e) {
            PlatformLog.e("ACE—TP组件不存在");
        }
        return clazz;
    }
    
    /**
     * 获取 -> 快手 组件
     */
    public static Class<?> getKuaishou() {
        Class<?> clazz = null;
        try {
            clazz = Class.forName("com.nortator.games.sdk.channel.DLKuaiShouSdk");
        } catch (Exception e) {
            PlatformLog.e("快手组件不存在");
        }
        return clazz;
    }
    
    /**
     * 获取 -> 应用宝 组件
     */
    public static Class<?> getYingYongBao() {
        Class<?> clazz = null;
        try {
            clazz = Class.forName("com.nortator.games.sdk.channel.DLYYBSdk");
        } catch (Exception e) {
            PlatformLog.e("应用宝组件不存在");
        }
        return clazz;
    }
    
}
