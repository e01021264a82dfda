/*
 * Delivers an OAID string to the implementer through one callback.
 */
package com.nortator.games.sdk.core.interfaces;

public interface OnGetOaidListener {
    void onGetOaid(String oaid);
}
