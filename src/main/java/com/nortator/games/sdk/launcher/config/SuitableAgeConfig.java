/*
 * Reads the configured suitable age and chooses one of two message keys from it. For example, an
 * age of 12 selects suitable_age_message, while 18 or more selects suitable_age_message_18. Before
 * init runs, getAge returns "0" and getMessage returns "".
 */
package com.nortator.games.sdk.launcher.config;

import android.content.Context;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformUtils;

public class SuitableAgeConfig {
    private static final String SUITABLE_AGE_TEXT = "suitable_age_message";
    private static final String SUITABLE_AGE_TEXT_18 = "suitable_age_message_18";
    public static boolean isInit = false;

    private static int age;
    private static String message = "";

    public static void init(Context context){
        // The threshold is 18: ages below it use the first key, and 18 exactly counts as the upper
        // group.
        age = PlatformSdk.config().getConfigAgetValue("dl_sdk_suitable_age");
        if(age<18){
            message = PlatformUtils.getValue(context,SUITABLE_AGE_TEXT);
        }else{
            message = PlatformUtils.getValue(context,SUITABLE_AGE_TEXT_18);
        }
        isInit = true;
    }

    /**
     * The int is turned into a string by concatenation, for example 16 becomes "16".
     */
    public static String getAge(){
        return ""+age;
    }

    public static String getMessage(){
        return message;
    }
}
