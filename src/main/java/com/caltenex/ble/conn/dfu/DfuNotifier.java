package com.caltenex.ble.conn.dfu;

/**
 * Keeps the last firmware update message of the watch.
 */
public class DfuNotifier {
    public String lastMessage;

    public void handleMessage(String message) {
        lastMessage = message;
    }

    public static class Holder {
        public static final DfuNotifier instance = new DfuNotifier();
    }
}
