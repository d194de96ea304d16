package com.caltenex.ble.http.callback;

import android.os.Handler;
import android.os.Looper;

import com.caltenex.ble.http.HttpResponse;

/**
 * Turns a successful answer into a result, which is handed over on the main thread.
 */
public abstract class HttpCallback<T> {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Runs on the request's thread. */
    public abstract T parseResponse(HttpResponse response);

    /** Runs on the main thread. */
    public abstract void onSuccess(T result);

    /** Runs on the request's thread. */
    public abstract void onFailure(HttpResponse response);
}
