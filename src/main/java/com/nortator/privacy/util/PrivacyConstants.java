/*
 * Shared string keys and flag values for the privacy flow. Each key names an entry in the private
 * SharedPreferences file called PRIVACY_SP_NAME or an Intent extra, and the paired "1"/"0" strings
 * are the values compared against what is stored under those keys.
 */
package com.nortator.privacy.util;

public class PrivacyConstants {

    /**
     * 本地新版本（权限の名字+权限描述以及apk中去除相应权限）
     */
    public final static String PRIVACY_VERSION = "privacy_version";

    /**
     * 需要更新权限的内容
     */
    public final static String PERMISSION_MESSAGE = "permission_message";
    /**
     * 用户选择同意的标志
     */
    public static final String PRIVACY_AGREE_TAG = "privacy_agree_tag";
    /**
     * Agreement is kept as a string, so readers compare the stored value with equals against these
     * constants rather than reading a boolean.
     */
    public static final String PRIVACY_AGREE_YES = "1";
    public static final String PRIVACY_AGREE_NO = "0";

    public final static String PRIVACY_GUIDE_URL = "privacy_guide_url";
    public final static String PRIVACY_AGREEMENT_URL = "privacy_agreement_url";


    /**
     * 弹窗以及activity
     */

    public final static String PRIVACY_SP_NAME = "NORTATOR_PRIVACY_SP";
    public final static String PRIVACY_MESSAGE = "privacy_message";
    public final static String PRIVACY_UPDATE_MESSAGE = "privacy_update_message";


    //隐私弹窗的更新标签（只针对隐私弹窗的内容更新）
    public static final String PRIVACY_UPDATE_TAG = "privacy_update_tag";
    /**
     * PrivacyController reads PRIVACY_UPDATE_TAG with an empty default, and only an exact match
     * with PRIVACY_UPDATE_YES sends the update extra to the privacy screen.
     */
    public static final String PRIVACY_UPDATE_YES = "1";
    public static final String PRIVACY_UPDATE_NO = "0";


    //隐私协议的本地更新（更新地址不做任何改变）
    public static final String LOCAL_UPDATE_KEY = "local_update_key";
    public static final String LOCAL_UPDATE_SP = "local_update_sp";
    public static final String LOCAL_UPDATE_VALUE = "local_update_value";


    //隐私完整的弹窗
    public static final String APP_ACTIVITY = "app_activity";
    public static final String PERMISSION = "permission";

    //json
    public static final String PRIVACY_CONFIG_FILE = "dlprivacyconfig.json";

    public final static String PRIVACY_PASSAGEWAY_TAG = "privacy_passageway_tag";
    /**
     * 判断隐私弹窗业务走向的标志位
     *
     * 判断走没弹窗页面（直接进入游戏），弹窗：新用户/权限文本以及弹框文本变更用户
     */
    public static final int PRIVACY_PASSAGEWAY_NONE = 0;
    /**
     * Three distinct ints, 0 to 2, so a single stored value selects exactly one path through the
     * privacy flow.
     */
    public static final int PRIVACY_PASSAGEWAY_AGREE = 1;
    public static final int PRIVACY_PASSAGEWAY_UPDATE = 2;


}
