/*
 * Immutable holder of four values: an int type, two tokens and an int action. They are set once
 * through the constructor and read back through getters. Null tokens are kept as null.
 */
package com.nortator.games.sdk.account.bean;

public class SafetyPerCheckInfo {
    private int safetyType;
    private String safetyToken;
    private String verifyToken;
    private int action;

    public int getSafetyType() {
        return safetyType;
    }

    public String getSafetyToken() {
        return safetyToken;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    public int getAction() {
        return action;
    }

    public SafetyPerCheckInfo(int safetyType, String safetyToken, String verifyToken, int action){
        this.safetyType = safetyType;
        this.safetyToken = safetyToken;
        this.verifyToken = verifyToken;
        this.action = action;
    }

    /**
     * Labels the output with a lower-case class name and wraps the int safetyType in quotes, so
     * log text has the form safetyType='3' for a type of 3.
     */
    @Override
    public String toString() {
        return "safetyPerCheckInfo{" + "safetyType='" + safetyType + '\'' + ", safetyToken='" + safetyToken + '\'' + ", verifyToken='" + verifyToken + '\'' +", action=" + action + '}';
    }
}
