/*
 * Formats the current time with a SimpleDateFormat pattern supplied by the caller.
 */
package com.caltenex.ble.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils3 {

    /**
     * 根据指定的date格式格式化当前Date
     *
     * @param dateFormat "yyyy-MM-dd HH:mm:ss"、"yyyy-MM-dd"
     */
    public static String formatNow(String dateFormat) {
        Date now = new Date(System.currentTimeMillis());
        // A null or empty pattern falls back to Date.toString() and builds no formatter.
        if (TextUtils.isEmpty(dateFormat)) {
            return now.toString();
        }

        SimpleDateFormat mySimpleDateFormat = new SimpleDateFormat(dateFormat);
        return mySimpleDateFormat.format(now);
    }
}
