/*
 * Singleton that reports a rooted device from a system property and from the presence of an su
 * binary at fixed paths.
 */
package com.nortator.games.sdk.core.utils.emulator;

import java.io.File;

/**
 * 设备安全检测
 */
public class SecurityCheckUtil {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/vendor/bin/su"};

    private SecurityCheckUtil() {
    }

    public static final SecurityCheckUtil getSingleInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final SecurityCheckUtil INSTANCE = new SecurityCheckUtil();
    }

    /**
     * 是否已 root：系统属性 ro.secure 为 0，或存在 su 程序
     */
    public boolean isRoot() {
        if ("0".equals(CommandUtil.getSingleInstance().getProperty("ro.secure"))) {
            return true;
        }
        // One existing path is enough. The property check runs first, so the file lookups happen
        // only when the property is not "0".
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
