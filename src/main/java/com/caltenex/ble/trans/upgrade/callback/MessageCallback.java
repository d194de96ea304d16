/*
 * Callback that receives upgrade log messages as strings, one onMessage call per message.
 */
package com.caltenex.ble.trans.upgrade.callback;

/**
 * 升级日志，升级过程中的一些打印等日志
 */
public interface MessageCallback {
    void onMessage(String s);
}
