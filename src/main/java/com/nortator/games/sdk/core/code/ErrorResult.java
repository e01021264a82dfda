/*
 * Pairs each result with a fixed int code and a user-facing Chinese message: 0 for success, -3000
 * to -3008 for login and request failures, and -4001 and -4002 for play-time limits. The
 * REMAIN_GAME_TIME message keeps a literal ${count} placeholder and an HTML font tag; nothing here
 * fills in the count or renders the markup.
 */
package com.nortator.games.sdk.core.code;

@SuppressWarnings({"AlibabaEnumConstantsMustHaveComment", "SpellCheckingInspection"})
public enum  ErrorResult {

    LOGIN_SUCCESS(0, "成功"),
    LOGIN_CANCEL(-3000, "登录取消"),
    LOGIN_FAIL(-3001, "登录失败"),
    NETWORK_EXCEPTION(-3002, "您当前网络状态不佳，请检查网络后再进行操作"),
    REQUEST_EXCEPTION(-3003, "请求失败，稍后再试"),
    RESULT_ERROR(-3004, "请求错误"),
    WECHAT_AUTH_FAIL(-3005, "微信授权失败，请重试"),
    WECHAT_NO_INSTALL(-3006, "您未安装微信，请先安装后再试"),
    NONAGE(-3007, "应相关政策要求，实名认证信息未满18周岁的玩家无法进行游戏，达到18周岁后可进行游戏。"),
    CHECKOUT_DEVICE_ID_ERROR(-3008, "虚拟身份校验失败，请尝试重新安装App，并在启动时开启虚拟身份ID的授权！"),

    NO_GAME_TIME(-4001, "您当前处于防沉迷保护中，今日在线时长已达上限，您暂时将无法登录游戏。"),
    REMAIN_GAME_TIME(-4002, "您当前处于防沉迷保护中，今日可游戏时间不足<font color='#FF0000'>${count}分钟</font>，为避免给您造成损失，请合理安排时间。"),
    ;


    private int code;
    private String message;

    ErrorResult(int code, String message){
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ErrorResult{" +
                "code=" + code +
                ", message=" + message +
                '}';
    }

}
