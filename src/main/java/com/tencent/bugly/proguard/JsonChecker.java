/*
 * Declares one check that tests a JSON object against a ContextInfo and returns the result.
 */
package com.tencent.bugly.proguard;

import org.json.JSONObject;

public interface JsonChecker {

    boolean check(JSONObject obj, ContextInfo contextInfo);
}
