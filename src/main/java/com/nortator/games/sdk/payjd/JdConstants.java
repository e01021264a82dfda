/*
 * Holds the four string codes that stand for a JD payment result: success, failure, cancel or
 * nothing.
 */
package com.nortator.games.sdk.payjd;

public class JdConstants {
    public static final String JDP_PAY_SUCCESS = "JDP_PAY_SUCCESS";
    public static final String JDP_PAY_FAIL = "JDP_PAY_FAIL";
    public static final String JDP_PAY_CANCEL = "JDP_PAY_CANCEL";
    public static final String JDP_PAY_NOTHING = "JDP_PAY_NOTHING";
}
