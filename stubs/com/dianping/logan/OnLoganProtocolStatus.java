// Stand-in for Meituan-Dianping Logan (com.dianping.logan): status listener of the logger.
package com.dianping.logan;

public interface OnLoganProtocolStatus {
    void loganProtocolStatus(String cmd, int code);
}
