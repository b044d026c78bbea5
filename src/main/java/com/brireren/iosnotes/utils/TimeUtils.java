package com.brireren.iosnotes.utils;

import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * Calendar days from the first date to the second in the device's time zone, so 23:50
     * yesterday read at 00:10 today gives 1.
     */
    public static long getDaysBetween(Date first, Date second) {
        TimeZone zone = TimeZone.getDefault();
        long firstDay = (first.getTime() + zone.getOffset(first.getTime())) / DAY_MILLIS;
        long secondDay = (second.getTime() + zone.getOffset(second.getTime())) / DAY_MILLIS;
        return secondDay - firstDay;
    }
}
