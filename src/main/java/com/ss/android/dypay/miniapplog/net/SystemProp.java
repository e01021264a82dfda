/*
 * Reads Android system properties through reflection and falls back to the caller's default on any
 * failure. getSystemProperty creates one SystemProperties object lazily, using double-checked
 * locking on the class. It keeps that object in a volatile static field shared by all callers,
 * then looks up and invokes its get(String, String) method by name for each read.
 */
package com.ss.android.dypay.miniapplog.net;

public class SystemProp {
    public static volatile Object systemProperties;

    public SystemProp() {
        super();
    }

    // Reads a value through the hidden android.os.SystemProperties API via reflection
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            // The volatile field lets this unlocked check see an object fully built by another
            // thread, and the second check inside the lock stops two threads from both creating
            // one.
            if(SystemProp.systemProperties == null) {
                synchronized(SystemProp.class) {
                    if(SystemProp.systemProperties == null) {
                        try {
                            // If creation fails the field stays null, so each later call retries
                            // creation and then returns the default.
                            SystemProp.systemProperties = Class.forName("android.os.SystemProperties").newInstance();
                        }
                        catch(Throwable ignored) {
                        }
                    }
                }
            }
            if(SystemProp.systemProperties != null) {
                // Errors from the method lookup or invocation fall to the outer catch and yield
                // defaultValue.
                return (String)SystemProp.systemProperties.getClass().getMethod("get", String.class, String.class).invoke(SystemProp.systemProperties, key, defaultValue);
            }
        }
        catch(Throwable ignored) {
        }
        return defaultValue;
    }
}
