/*
 * Declares an empty public class with no fields or methods.
 */
package com.bytedance.dlsdk.open.aweme.adapter.openevent;

public class SyntheticHelper {
}
