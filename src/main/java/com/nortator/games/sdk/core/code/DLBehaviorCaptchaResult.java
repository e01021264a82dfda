package com.nortator.games.sdk.core.code;

/**
 * 滑动验证码回调结果
 */
@SuppressWarnings({"WeakerAccess", "AlibabaEnumConstantsMustHaveComment"})
public class DLBehaviorCaptchaResult {
    // 通过
    public static final int SUCCESS = 0;
    // 关闭
    public static final int CANCEL = 1;
    // 失败
    public static final int FAILED = 2;
}
