/*
 * Runnable whose run only checks that the callback field is set, throwing NullPointerException
 * when it is null.
 */
package com.caltenex.ble.http;

import com.caltenex.ble.http.callback.HttpCallback;

import java.util.Objects;

public class CallbackRunnable implements Runnable {

    public HttpCallback callback;

    @Override
    public void run() {
        Objects.requireNonNull(callback);
    }
}
