/*
 * Defines the string keys and integer codes of the account SDK as compile-time constants, so javac
 * copies their values into each caller. The top-level values cover the SDK version key, the
 * age-text keys and the defaults. Params holds parameter keys plus small integer switch codes, and
 * PageTag holds page identifiers. Several constants share a string value, so maps and equals()
 * checks cannot tell them apart.
 */
package com.nortator.games.sdk.account;

public class Constants {
    // sdk 版本号的键
    public static final String ACCOUNT_VERSION = "ACCOUNT_SDK_VERSION";

    /**
     * Key for the age text; its sibling differs only by the "_18" suffix.
     */
    public static final String SUITABLE_AGE_TEXT = "suitable_age_message";

    public static final String SUITABLE_AGE_TEXT_18 = "suitable_age_message_18";

    // 默认昵称
    public static final String DEFAULT_NIKE = "多乐玩家";
    // 临时 uid
    public static final String DEFAULT_UID = "temporaryUserid";

    /**
     * The only top-level number; it is a float, unlike the string keys around it.
     */
    public static final float FOLD_SCALE = 1.4f;

    /**
     * A static nested class, so its keys are read as Constants.Params.NAME without any Constants
     * instance.
     */
    public static class Params {
        /**
         * The two authorize-login keys share the AUTHORIZE_LOGIN_PARAMS_ prefix and differ only in
         * their final part.
         */
        public static final String AUTHORIZE_LOGIN_PARAMS_URL = "AUTHORIZE_LOGIN_PARAMS_URL";
        public static final String AUTHORIZE_LOGIN_PARAMS_NAME = "AUTHORIZE_LOGIN_PARAMS_NAME";
        /**
         * The value is "DESC_MESSAGE", not "DESC", so code that writes the literal instead of this
         * constant uses a different key.
         */
        public static final String DESC = "DESC_MESSAGE";
        /**
         * Like DESC, UID and PWD store values that differ from their names ("USER_ID",
         * "PASSWORD").
         */
        public static final String UID = "USER_ID";
        public static final String PWD = "PASSWORD";
        public static final String QUICK_TOKEN = "QUICK_TOKEN";
        public static final String AVATAR = "AVATAR";
        public static final String AVATAR_URL = "AVATAR_URL";
        public static final String SUPPORT_PASSWORD = "SUPPORT_PASSWORD";
        public static final String GENDER = "GENDER";
        public static final String CODE = "CODE";
        public static final String VERIFY_TOKEN = "VERIFY_TOKEN";
        public static final String NICK = "NICK";
        public static final String NEW_NICK = "NEW_NICK";
        /**
         * Holds "STATUS", the same string as STATUS below, so both constants address one and the
         * same entry.
         */
        public static final String COMMON_VERIFY_LOGIN_STATUS = "STATUS";
        /**
         * Holds "NAME", the same string as the later NAME key; ID likewise holds just "ID".
         */
        public static final String COMMON_VERIFY_LOGIN_NAME = "NAME";
        public static final String COMMON_VERIFY_LOGIN_ID = "ID";
        public static final String WECHAT_CODE = "WECHAT_CODE";
        public static final String WEBCAST_AUTH_CODE = "WEBCAST_AUTH_CODE";
        public static final String IS_LOGIN = "IS_LOGIN";
        public static final String IS_ONE_KEY_LOGIN = "IS_ONE_KEY_LOGIN";
        public static final String IS_ADULT = "IS_ADULT";
        public static final String ADULT = "ADULT";
        public static final String FRESH_TIME = "FRESH_TIME";
        public static final String MOBILE_TIME = "MOBILE_TIME";
        public static final String OLD_PHONE = "OLD_PHONE";
        public static final String MOBILE = "MOBILE";
        public static final String MOBILE_NUMBER = "MOBILE_NUMBER";
        public static final String TIMES = "TIMES";
        public static final String REF_ID = "REF_ID";
        /**
         * The mixed-case value "Login_ID" compares unequal to "LOGIN_ID", since string comparison
         * is case-sensitive.
         */
        public static final String Login_ID = "Login_ID";
        public static final String STATUS = "STATUS";
        public static final String COIN = "COIN";
        public static final String LOGIN_PAGE = "LOGIN_PAGE";

        public static final String LOGIN_PANEL_MSG = "LOGIN_PANEL_MSG";
        public static final String LOGIN_SWITCH_ACCOUNT_NEED_OTHER = "LOGIN_SWITCH_ACCOUNT_NEED_OTHER";
        public static final String IS_SHOW_AUTO_LOGIN = "IS_SHOW_AUTO_LOGIN";
        public static final String IS_SHOW_ONE_KEY_LOGIN = "IS_SHOW_ONE_KEY_LOGIN";
        public static final String IS_SHOW_PRIVACY = "IS_SHOW_PRIVACY";
        /**
         * The server error extra-info keys further down use this string plus an underscore as
         * their prefix.
         */
        public static final String EXTRA_INFO = "EXTRA_INFO";

        // 反沉迷相关
        public static final String ANTI_ADDICTION_STATUS = "ANTI_ADDICTION_STATUS";
        /**
         * The anti-addiction keys all start with "ANTI_ADDICTION_", matching their constant names
         * one for one.
         */
        public static final String ANTI_ADDICTION_DESC = "ANTI_ADDICTION_DESC";
        public static final String ANTI_ADDICTION_INTERVAL = "ANTI_ADDICTION_INTERVAL";
        public static final String ANTI_ADDICTION_LEFT_TIME = "ANTI_ADDICTION_LEFT_TIME";

        // 服务器错误码
        public static final String ERROR_CODE = "ERROR_CODE";

        // 服务器错误码提示信息
        public static final String ERROR_MSG = "ERROR_MSG";

        // 是否是登录界面抛出的错误
        public static final String ERROR_IS_LOGIN = "ERROR_IS_LOGIN";

        /**
         * Its value equals its name, unlike the EXTRA_INFO_ keys that follow.
         */
        public static final String ERROR_SERVICE_STOP_TIME = "ERROR_SERVICE_STOP_TIME";

        // 服务器错误附加信息
        public static final String ERROR_DESCRIPTION = "EXTRA_INFO_DESCRIPTION";
        /**
         * Name and value differ: ERROR_VIOLATION maps to "EXTRA_INFO_VIOLATION", and ERROR_URL
         * maps to "EXTRA_INFO_CONTACTURL".
         */
        public static final String ERROR_VIOLATION = "EXTRA_INFO_VIOLATION";
        public static final String ERROR_URL = "EXTRA_INFO_CONTACTURL";
        public static final String ERROR_USER_ID = "EXTRA_INFO_USERID";

        // 是否显示提示
        public static final String IS_TOAST = "IS_TOAST";

        public static final String LOGIN_PARAMS = "LOGIN_PARAMS";

        // 实名认证后 登录刷新
        public static final String IS_REAL_NAME = "IS_REAL_NAME";

        // 实名认证 认证码
        public static final String AUTH_CODE = "AUTH_CODE";

        // 实名认证 身份证号
        public static final String ID_NUMBER = "ID_NUMBER";

        // 实名认证 证件类型
        public static final String ID_TYPE = "ID_TYPE";

        // 实名认证 是否打开定位权限
        public static final String OPEN_AUTH_LOCATION = "OPEN_AUTH_LOCATION";

        // 用户修改个人信息 是否可编辑
        public static final String CAN_EDIT = "CAN_EDIT";

        /**
         * SDK_TOKEN and CUSTOM_ACCOUNT keep values identical to their names.
         */
        public static final String SDK_TOKEN = "SDK_TOKEN";
        public static final String CUSTOM_ACCOUNT = "CUSTOM_ACCOUNT";
        // 登录界面入口参数
        public static final String LOGIN_FROM_PAGE_TYPE = "LOGIN_FROM_PAGE_TYPE";

        /**
         * These ints share the LOGIN_FROM_PAGE_TYPE prefix with the string key above and take the
         * values 0, 1 and 2.
         */
        public static final int LOGIN_FROM_PAGE_TYPE_NORMAL = 0; // 正常接入

        public static final int LOGIN_FROM_PAGE_TYPE_ONE_KEY = 1; // 一键登录进入

        public static final int LOGIN_FROM_PAGE_TYPE_SWITCH_ACCOUNT = 2; // 切换账号进入

        /**
         * Shares the value 2 with LOGIN_FROM_PAGE_TYPE_SWITCH_ACCOUNT, so an int alone does not
         * reveal which set it came from.
         */
        public static final int REGISTER_OPEN = 2; // 注册、入口页面开关

        public static final int OUT_OPEN = 3; // 免登录、入口页面开关

        public static final int ONE_KEY_OPEN = 4; // 一键登录开关

        public static final int LOGIN_VERIFY_OPEN = 5; // 验证码登录开关

        /**
         * Together with the four switches above it, fills codes 1 through 5 with no gaps or
         * repeats.
         */
        public static final int LOGIN_OPEN = 1;

        /**
         * OP_TOKEN, CREATE_TIME and SAFETY_TOKEN are plain keys whose values equal their names.
         */
        public static final String OP_TOKEN = "OP_TOKEN";

        public static final String CREATE_TIME = "CREATE_TIME";

        /**
         * Distinct from SAFETY_VERIFY_TOKEN below; the two strings never match each other.
         */
        public static final String SAFETY_TOKEN = "SAFETY_TOKEN";

        // ------------------------安全验证--------------------------
        // 安全验证返回token 参数名
        public static final String SAFETY_VERIFY_TOKEN = "SAFETY_VERIFY_TOKEN";
        // 安全验证 跳转的前一个 页面标识
        public static final String SAFETY_ACTION = "SAFETY_ACTION";

        // name 参数key
        public static final String NAME = "NAME";
        // 重新登录 上次登录的账号
        public static final String LOGIN_ACCOUNT = "LOGIN_ACCOUNT";
        // 重新登录 上次登录的页面
        public static final String LOGIN_LAST_PAGE_TAG = "LOGIN_LAST_PAGE_TAG";
        // 用户资质信息
        public static final String USER_INFO_RESULT = "USER_INFO_RESULT";
        /**
         * USER_INFO_COST and USER_INFO_TIME share the USER_INFO_ prefix with the result key above.
         */
        public static final String USER_INFO_COST = "USER_INFO_COST";
        public static final String USER_INFO_TIME = "USER_INFO_TIME";
        // 资质信息上报 惩罚状态
        public static final String USER_INFO_PUNISH_STATUS = "USER_INFO_PUNISH_STATUS";

        // 实名认证等级
        public static final String REAL_NAME_LEVEL = "REAL_NAME_LEVEL";

        // 存储本地的数据
        public static final String LOCAL_DATA = "LOCAL_DATA";
    }

    /**
     * A static nested class of page identifier strings, read as Constants.PageTag.X.
     */
    public static class PageTag {
        /**
         * These four tags use their own names as values.
         */
        public static final String LANDING = "LANDING";
        public static final String LOADING = "LOADING";
        public static final String LOGIN_SUCCESS = "LOGIN_SUCCESS";
        public static final String PRIVACY = "PRIVACY";

        /**
         * Its value adds an "ACCOUNT_" prefix, so it differs from the string "PAGE_TAG".
         */
        public static final String PAGE_TAG = "ACCOUNT_PAGE_TAG";
        // 修改用户信息
        public static final String MODIFY_USER_INFO = "MODIFY_USER_INFO";
        // 修改用户信息提示
        public static final String MODIFY_USER_INFO_TIP = "MODIFY_USER_INFO_TIP";
        // 注册登录
        public static final String REGISTER_COMMON = "REGISTER_COMMON";
        // 账号升级
        public static final String UPGRADE_GUEST = "UPGRADE_GUEST";
        // 账号升级提示
        public static final String UPGRADE_GUEST_TIP = "UPGRADE_GUEST_TIP";
        // 普通登录
        public static final String COMMON_LOGIN = "COMMON_LOGIN";
        // 游客登录
        public static final String GUEST_LOGIN = "GUEST_LOGIN";

        // 微信登录
        public static final String WECHAT_LOGIN = "WECHAT_LOGIN";
        // 自动登录
        public static final String AUTO_LOGIN = "AUTO_LOGIN";

        // 一键登录
        public static final String ONE_KEY_LOGIN = "ONE_KEY_LOGIN";

        // 普通登录 包括 验证码登录、密码登录
        public static final String COMMON_VERIFY_LOGIN = "COMMON_VERIFY_LOGIN";

        // 实名认证页
        public static final String AUTH = "AUTH_REAL_NAME";

        // 登录授权
        public static final String AUTHORIZE_LOGIN = "AUTHORIZE_LOGIN";

        // 实名认证结果页
        public static final String AUTH_RESULT = "REAL_NAME_RESULT";
        // 用户资质
        public static final String SUITABLE_AGE = "SUITABLE_AGE";

        // 安全验证
        public static final String SAFETY_VERIFY = "SAFETY_VERIFY";

        /**
         * The value is the exact string "REST_PASSWORD", so lookups must use that spelling.
         */
        public static final String REST_PASSWORD = "REST_PASSWORD"; // 重置密码
        public static final String SET_ACCOUNT = "SET_ACCOUNT"; // 绑定或修改账号
        public static final String SET_ACCOUNT_TIP = "SET_ACCOUNT_TIP"; // 绑定或修改账号提示
        public static final String CHANNEL_LOGIN = "CHANNEL_LOGIN"; // 渠道登录
        public static final String CHANNEL_GUEST_LOGIN = "CHANNEL_GUEST_LOGIN"; // 渠道游客登录
        /**
         * PASSWORD_LOGIN, COMMON_LOGIN and COMMON_VERIFY_LOGIN are three separate strings.
         */
        public static final String PASSWORD_LOGIN = "PASSWORD_LOGIN"; // 账号密码登录
        public static final String VERIFY_PHONE = "VERIFY_PHONE"; // 手机验证
        public static final String BIND_MOBILE = "BIND_MOBILE"; // 补充手机号
        public static final String CHANGE_BIND_MOBILE = "CHANGE_BIND_MOBILE"; // 修改手机号
        public static final String ACCOUNT_SAFETY = "ACCOUNT_SAFETY"; // 账号安全
        /**
         * SWITCH_ACCOUNT and SWITCH_WEBCAST_ACCOUNT below are different strings, one per tag.
         */
        public static final String SWITCH_ACCOUNT = "SWITCH_ACCOUNT"; // 切换账号
        public static final String CHANGE_PWD = "CHANGE_PWD"; // 修改密码页

        public static final String PASSWORD_ERROR_TIP = "PASSWORD_ERROR_TIP"; // 密码错误提示
        public static final String COMMON_RE_LOGIN = "COMMON_RE_LOGIN"; // 重新登录
        /**
         * The same as COMMON_RE_LOGIN plus "_2", so the two tags compare unequal.
         */
        public static final String COMMON_RE_LOGIN_2 = "COMMON_RE_LOGIN_2";
        /**
         * Its value "COMMON_AUTO_LOGIN" differs from the plain AUTO_LOGIN tag above.
         */
        public static final String COMMON_AUTO_LOGIN = "COMMON_AUTO_LOGIN"; // 自动登录
        public static final String WECHAT_AUTO_LOGIN = "WECHAT_AUTO_LOGIN"; // 微信自动登录
        public static final String WEBCAST_AUTO_LOGIN = "WEBCAST_AUTO_LOGIN"; // 网页版自动登录
        // 快速登录
        public static final String QUICK_LOGIN = "QUICK_LOGIN";

        // 手机验证码登录
        public static final String PHONE_CODE_LOGIN = "PHONE_CODE_LOGIN";

        /**
         * Its value equals its name, like the other TIP_ tags.
         */
        public static final String TIP_CLOSE_AUTH = "TIP_CLOSE_AUTH";

        // 重新登录提示
        public static final String TIP_RE_LOGIN = "TIP_RE_LOGIN";

        // 提示弹窗页面
        public static final String TIP = "TIP";

        // 网页版 登录
        public static final String WEBCAST_LOGIN = "WEBCAST_LOGIN";
        // 网页版 重新登录
        public static final String WEBCAST_RE_LOGIN = "WEBCAST_RE_LOGIN";
        // 网页版 切换用户
        public static final String SWITCH_WEBCAST_ACCOUNT = "SWITCH_WEBCAST_ACCOUNT";
        /**
         * Its value equals its name, as with TIP_LOGIN_FREEZE after it.
         */
        public static final String TIP_SERVICE_BUSY_ERROR = "TIP_SERVICE_BUSY_ERROR";

        public static final String TIP_LOGIN_FREEZE = "TIP_LOGIN_FREEZE";
    }

}
