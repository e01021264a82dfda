// Stand-in for Meituan-Dianping Logan (com.dianping.logan): result of Logan.s(url, date, headers, callback).
package com.dianping.logan;

public interface SendLogCallback {
    void onLogSendCompleted(int statusCode, byte[] data);
}
