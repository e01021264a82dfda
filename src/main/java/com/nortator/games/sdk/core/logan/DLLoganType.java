/*
 * Maps log levels and request or crash kinds to the integer type codes that DLLoganLog.w passes to
 * Logan.
 */
package com.nortator.games.sdk.core.logan;

public enum DLLoganType {

    INFO(11),
    DEBUG(12),
    ERROR(13),
    NET_REQUEST_POST(21),
    NET_REQUEST_GET(22),
    CRASH(30);

    private int type;

    public int getType() {
        return type;
    }

    DLLoganType(int type) {
        this.type = type;
    }
}
