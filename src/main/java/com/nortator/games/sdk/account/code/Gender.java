/*
 * Integer codes for a user's gender: 0 male, 1 female, 2 undisclosed.
 */
package com.nortator.games.sdk.account.code;

/**
 * 性别
 */
public class Gender {
    public static final int MAN = 0;
    public static final int WOMAN = 1;
    public static final int SECRET = 2;
}
