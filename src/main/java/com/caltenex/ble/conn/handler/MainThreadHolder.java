/*
 * Holds one Handler bound to the main Looper, shared for posting delayed work.
 */
package com.caltenex.ble.conn.handler;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHolder {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
}
