package com.caltenex.ble.core.callback;

/**
 * Receives the answers of a device request.
 */
public abstract class BaseCallback {
    public abstract void onMessage(Object data);

    public abstract void onError(int code, String message);
}
