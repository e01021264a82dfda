/*
 * Shared constants: token type codes, server error codes, and production and BOE base URLs for the
 * open and client hosts.
 */
package com.bytedance.dlsdk.open.aweme.common.constants;

public interface OpenConstants {

    /**
     * Token kinds numbered 0 to 4, where 0 means no token.
     */
    int NO_TOKEN_TYPE = 0;
    int ACCESS_TOKEN_OLD_TYPE = 1;
    int ACCESS_TOKEN_NEW_TYPE = 2;
    int CLIENT_TOKEN_OLD_TYPE = 3;
    int CLIENT_TICKET_NEW_TYPE = 4;

    /**
     * Server error codes, all within 28001003 to 28001024.
     */
    int SER_ERR_ClientKeyUnauthorized = 28001014;
    int SER_ERR_ClientKeyDisabled = 28001016;
    int SER_ERR_InvalidClientTicket = 28001024;
    int SER_ERR_InvalidAccessToken = 28001003;
    int SER_ERR_ExpiredAccessToken = 28001008;
    int SER_ERR_UserNotAuth = 28001012;
    int SER_ERR_TargetUserNotAuth = 28001013;
    int SER_ERR_InvalidParam = 28001007;
    int SER_ERR_ClientKeyNotAuthScope = 28001018;
    int SER_ERR_ClientKeyScopeForbidden = 28001019;
    int SER_ERR_InternalError = 28001005;
    int SER_ERR_NETWORK_ERR = 28001006;

    int SER_ERR_UNKNOWN_ERROR = 28001010;


    /**
     * The BOE hosts use plain http rather than https.
     */
    String OPEN_DOMAIN = "https://open.douyin.com";
    String BOE_OPEN_DOMAIN = "http://open-boe.douyin.com";

    String CLIENT_DOMAIN = "https://open-client.douyin.com";
    String BOE_CLIENT_DOMAIN = "http://open-client-boe.douyin.com";
}
