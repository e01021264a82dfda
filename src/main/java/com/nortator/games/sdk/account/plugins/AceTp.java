/*
 * Wraps the optional ACE-TP module behind a lazily created singleton and forwards login and
 * lifecycle events to it by reflection. Each call fetches the class again through
 * AccountPluginsUtils.getACETp() and does nothing when that returns null. Otherwise it looks up
 * the named declared method, makes it accessible and invokes it, logging any exception with the
 * method name instead of rethrowing.
 */
package com.nortator.games.sdk.account.plugins;

import com.nortator.games.sdk.core.utils.PlatformLog;

import java.lang.reflect.Method;

public class AceTp {

    /**
     * While the holder initializes, getInstance() still sees INSTANCE as null, so the first
     * construction passes; any later construction, such as through reflection, finds the instance
     * set and throws.
     */
    private AceTp() {
        if (AceTp.getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 ace-tp 对象!");
        }
    }

    public static AceTp getInstance() {
        return AceTp.SingleHolder.INSTANCE;
    }

    /**
     * 初始化
     */
    public void initEx() {
        Class<?> plugin = AccountPluginsUtils.getACETp();
        Method method;
        if (plugin != null) {
            try {
                method = plugin.getDeclaredMethod("initEx");
                method.setAccessible(true);
                // Method.invoke ignores the String receiver only when the target is static, so the
                // module's methods must be static for these calls to succeed.
                method.invoke("initEx");
            } catch (Exception e) {
                PlatformLog.e("ace-tp组件-initEx()->异常:" + e.toString());
            }
        }
    }

    /**
     * 用户登录
     *
     * @param userAccount 账号类型
     * @param id          用户id
     */
    public void onUserLogin(int userAccount, String id) {
        Class<?> plugin = AccountPluginsUtils.getACETp();
        Method method;
        if (plugin != null) {
            try {
                // The lookup matches a primitive int parameter exactly; a module method declared
                // with Integer would not be found, and the call would only be logged.
                method = plugin.getDeclaredMethod("onUserLogin", int.class, String.class);
                method.setAccessible(true);
                method.invoke("onUserLogin", userAccount, id);
            } catch (Exception e) {
                PlatformLog.e("ace-tp组件-onUserLogin()->异常:" + e.toString());
            }
        }
    }

    /**
     * 页面暂停
     */
    public void onPause() {
        Class<?> plugin = AccountPluginsUtils.getACETp();
        Method method;
        if (plugin != null) {
            try {
                method = plugin.getDeclaredMethod("onPause");
                method.setAccessible(true);
                method.invoke("onPause");
            } catch (Exception e) {
                PlatformLog.e("ace-tp组件-onPause()->异常:" + e.toString());
            }
        }
    }

    /**
     * 恢复页面
     */
    public void onResume() {
        Class<?> plugin = AccountPluginsUtils.getACETp();
        Method method;
        if (plugin != null) {
            try {
                method = plugin.getDeclaredMethod("onResume");
                method.setAccessible(true);
                method.invoke("onResume");
            } catch (Exception e) {
                PlatformLog.e("ace-tp组件-onResume()->异常:" + e.toString());
            }
        }
    }

    /**
     * ioctl
     */
    public void ioctl() {
        Class<?> plugin = AccountPluginsUtils.getACETp();
        Method method;
        if (plugin != null) {
            try {
                method = plugin.getDeclaredMethod("ioctl");
                method.setAccessible(true);
                method.invoke("ioctl");
            } catch (Exception e) {
                PlatformLog.e("ace-tp组件-ioctl()->异常:" + e.toString());
            }
        }
    }

    /**
     * The holder is initialized on the first getInstance() call, which gives lazy creation guarded
     * by the JVM's class-initialization lock.
     */
    private static class SingleHolder {
        private static AceTp INSTANCE = new AceTp();
    }
}
