/*
 * Marker interface with no methods, implemented by DeviceIdManager.
 */
package com.ss.android.dypay.miniapplog.net;

public interface IdSource {
}
