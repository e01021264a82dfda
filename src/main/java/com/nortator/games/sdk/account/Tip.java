/*
 * User-facing Chinese prompt strings for the login screens: empty or malformed phone, password and
 * verification-code input, the 6–16 character password rule, unsupported features, missing camera
 * or storage permission, guest-account upgrade, privacy agreement, and the minor play-time
 * restriction.
 */
package com.nortator.games.sdk.account;

public class Tip {

    public static final String PRIVACY_TIP = "请先同意并勾选下方用户协议和指引";

    public static final String INPUT_PHONE = "手机号不能为空";

    public static final String INPUT_PWD = "密码不能为空";

    public static final String INPUT_VERIFY_CODE = "验证码不能为空";

    public static final String PHONE_LENGTH_ERROR = "手机号格式不正确";

    public static final String PWD_LENGTH_ERROR = "密码长度为6-16位";

    public static final String NO_SUPPORT = "当前版本不支持该功能";

    public static final String CAMERA = "相机权限未开启，请前往【设置】里开启后重试";

    public static final String STORAGE = "存储权限未开启，请前往【设置】里开启后重试";

    public static final String UPGRADE_GUEST = "当前账号为游客账号，请先升级";

    public static final String ANTI_ADDICTION_TIP = "未成年玩家仅可在每周的周五、周六、周日及法定节假日的晚上20时至21时登录游戏。您已被认证为未成年玩家，当前无法进入游戏。";
}
