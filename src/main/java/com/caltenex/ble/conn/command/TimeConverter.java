package com.caltenex.ble.conn.command;

import java.util.TimeZone;

/**
 * The watch keeps local wall-clock time as if it were GMT+8 (see syncTime); this turns such a time
 * back into a true instant.
 */
public class TimeConverter {
    private static final TimeZone WATCH_ZONE = TimeZone.getTimeZone("GMT+8");

    public static long convert(long watchMillis) {
        return watchMillis + WATCH_ZONE.getOffset(watchMillis) - TimeZone.getDefault().getOffset(watchMillis);
    }
}
