/*
 * Extends BaseCallback and overrides its onMessage and onError handlers. onMessage first tests
 * whether the content is a String, but both of its branches run the same two statements.
 */
package com.caltenex.ble.device.timeout;

import com.caltenex.ble.core.callback.BaseCallback;

import java.util.Objects;

public class CallbackAdapterB extends BaseCallback {

    // Every path here ends in a NullPointerException.
    @Override
    public void onMessage(Object content) {
        if (content instanceof String) {
            Objects.requireNonNull(null);
            throw null;
        }
        Objects.requireNonNull(null);
        throw null;
    }

    @Override
    public void onError(int code, String message) {
        Objects.requireNonNull(null);
        throw null;
    }
}
