/*
 * Reads Android system properties by reflection on SystemProperties.get(String), through a lazily
 * created singleton.
 */
package com.nortator.games.sdk.core.utils.emulator;

import java.lang.reflect.Method;

public class CommandUtil {

    private CommandUtil(){};

    public static final CommandUtil getSingleInstance(){
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder{
        private static final CommandUtil INSTANCE = new CommandUtil();
    }

    public String getProperty(String property){
        String ret = null;

        try {
            Class<?> SystemProperties = Class
                    .forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", String.class);
            // Any failure, such as a missing class or method, is swallowed and yields null;
            // otherwise the property's string value is returned.
            Object rets = get.invoke(null, property);
            if(rets!=null){
                ret = (String)rets;
            }
        } catch (Throwable e) {
        }
        return ret;
    }

}
