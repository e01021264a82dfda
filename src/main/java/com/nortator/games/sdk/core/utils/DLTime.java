/*
 * Renders one stored instant as wall-clock text in the given time zone.
 */
package com.nortator.games.sdk.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 按给定时区格式化时间 "yyyy-MM-dd HH:mm:ss"
 */
public class DLTime {
    private final Date date;
    private final TimeZone timeZone;

    public DLTime(Date date, TimeZone timeZone) {
        this.date = date;
        this.timeZone = timeZone;
    }

    public String getTime() {
        // A new formatter on each call avoids sharing a SimpleDateFormat, which is not
        // thread-safe, and Locale.US keeps the digits ASCII.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(timeZone);
        return format.format(date);
    }
}
