/*
 * Integer error codes for server responses, kept as shared constants.
 */
package com.nortator.games.sdk.core.network;

public class HttpError {
    // 用户 token 过期
    public static final int TOKEN_PAST_DUE = -124;
    // 用户访客账号注销
    public static final int GUEST_CLOSE = 130104;
    public static final int SERVICE_BUSY_ERROR_CODE = -126;
}
