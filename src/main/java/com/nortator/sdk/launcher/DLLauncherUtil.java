package com.nortator.sdk.launcher;

import android.app.Activity;
import android.content.Intent;

import com.nortator.games.sdk.launcher.DLLauncher;
import com.nortator.games.sdk.launcher.config.DLLauncherPageType;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher's privacy calls for the game (PlatformFunction), on the running game activity;
 * DLLauncher holds the logic.
 */
public class DLLauncherUtil {

    /**
     * The Cocos2dx context must be an Activity, or this cast throws ClassCastException; every call
     * below goes through it.
     */
    private static Activity activity() {
        return (Activity) Cocos2dxActivity.getContext();
    }

    /** 0 withdraws the privacy agreement, any other value agrees. */
    public static void setPrivacyCheckBox(int flag) {
        // The flag goes to the launcher unchanged. 0 withdraws and anything else agrees, as the
        // launcher reads it.
        DLLauncher.setPrivacyCheckBox(activity(), flag);
    }

    public static void showPrivacyAgreement() {
        // The three page calls differ only in the page type. Each page opens over the running game
        // activity.
        DLLauncher.showPage(activity(), DLLauncherPageType.POLICY);
    }

    public static void showPrivacyGuide() {
        DLLauncher.showPage(activity(), DLLauncherPageType.PRIVACY_GUIDE);
    }

    public static void showPrivacyGuideChildren() {
        DLLauncher.showPage(activity(), DLLauncherPageType.PRIVACY_CHILDREN);
    }

    /** The intent that started the launcher, kept by the launcher screen. */
    public static Intent getLauncherIntent() {
        return DLLauncher.getLauncherIntent();
    }
}
