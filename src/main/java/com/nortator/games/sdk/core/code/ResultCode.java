/*
 * Four int result constants from 0 to 3; CANCEL and FAILED here differ from
 * DLBehaviorCaptchaResult, where CANCEL is 1 and FAILED is 2.
 */
package com.nortator.games.sdk.core.code;

@SuppressWarnings({"WeakerAccess", "AlibabaEnumConstantsMustHaveComment"})
public class ResultCode {
    public static final int SUCCESS = 0;    // 成功
    public static final int FAILED = 1;     // 失败
    public static final int CANCEL = 2;     // 取消
    public static final int NO_SUPPORT = 3; // 暂不支持
}
