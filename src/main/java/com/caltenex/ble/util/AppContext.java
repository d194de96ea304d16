package com.caltenex.ble.util;

import android.annotation.SuppressLint;
import android.content.Context;

public class AppContext {

    @SuppressLint("StaticFieldLeak")
    public static Context context;

    @SuppressLint("StaticFieldLeak")
    public static String channel;

    @SuppressLint("StaticFieldLeak")
    public static String appKey;

    /** The connected watch's software revision, as it reported it. */
    public static String softwareRevision;
}
