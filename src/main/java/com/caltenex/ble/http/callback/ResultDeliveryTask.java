/*
 * Runnable that passes a stored result to its callback's onSuccess.
 */
package com.caltenex.ble.http.callback;

/**
 * Hands a parsed result to its callback.
 */
public class ResultDeliveryTask implements Runnable {
    private final HttpCallback callback;
    private final Object result;

    public ResultDeliveryTask(HttpCallback callback, Object result) {
        this.callback = callback;
        this.result = result;
    }

    /**
     * The raw HttpCallback lets any Object through, so the caller must pass a result of the
     * callback's own type.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        callback.onSuccess(result);
    }
}
