/*
 * Declares an empty marker interface with no methods to implement.
 */
package com.bytedance.dlsdk.open.aweme.adapter.openevent;

public interface EventMarker {}
