/*
 * Static entry points over the privacy preference store. They read the channel value written by
 * the dialog flow, store the agree flag as the string "0" or "1", and compare a caller-given
 * version against the stored one to set the update flag that LaunchActivity reads. All values go
 * through the privacy package's SharedPreferencesUtils.
 */
package com.nortator.privacy.open;

import android.app.Activity;
import android.text.TextUtils;

import com.nortator.privacy.util.SharedPreferencesUtils;

public class Privacy {
    /**
     * 获取通道号码
     */
    public static int getPassagewayTag(Activity ctx) {
        // Defaults to 0 when unset; the launch flow writes 0 when it skips the dialog, 1 for the
        // welcome dialog and 2 for the update notice.
        int passagewayTag = (int) SharedPreferencesUtils.getParam(ctx, "privacy_passageway_tag", 0);
        return passagewayTag;
    }

    /**
     * 设置当前版本号
     */
    public static void setVersion(Activity ctx, String VERSION) {
        setVersionCode(ctx, VERSION);
    }

    /**
     * 设置隐私声明标志位，0为false，1为true
     */
    public static void setPrivacyFlag(Activity ctx, int flag) {
        // Any nonzero flag is stored as "1".
        if (flag == 0) {
            SharedPreferencesUtils.setParam(ctx, "privacy_agree_tag", "0");
        } else {
            SharedPreferencesUtils.setParam(ctx, "privacy_agree_tag", "1");
        }
    }

    /**
     * 与sp文件中版本号比较，版本变化时保存新版本号并置更新标志
     */
    private static void setVersionCode(Activity ctx, String version) {
        // Example: with a stored and b given, b is saved and the update flag becomes "1"; with a
        // given, the flag becomes "0"; with nothing stored, the version is saved and the flag is
        // "0". An empty version changes nothing.
        if (!TextUtils.isEmpty(version)) {
            String versionCode = (String) SharedPreferencesUtils.getParam(ctx, "privacy_version", "");
            if (!TextUtils.isEmpty(versionCode)) {
                if (!version.equals(versionCode)) {
                    SharedPreferencesUtils.setParam(ctx, "privacy_version", version);
                    SharedPreferencesUtils.setParam(ctx, "privacy_update_tag", "1");
                } else {
                    //不更新sp文件中的版本号
                    SharedPreferencesUtils.setParam(ctx, "privacy_update_tag", "0");
                }
            } else {
                SharedPreferencesUtils.setParam(ctx, "privacy_version", version);
                SharedPreferencesUtils.setParam(ctx, "privacy_update_tag", "0");
            }
        }
    }
}
