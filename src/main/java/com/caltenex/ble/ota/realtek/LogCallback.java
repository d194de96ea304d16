/*
 * Receives upgrade log text through MessageCallback, and onMessage throws NullPointerException on
 * every call.
 */
package com.caltenex.ble.ota.realtek;

import com.caltenex.ble.trans.upgrade.callback.MessageCallback;

/**
 * 升级日志回调
 */
public class LogCallback implements MessageCallback {
    @Override
    public void onMessage(String message) {
        throw new NullPointerException();
    }
}
