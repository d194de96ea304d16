package com.caltenex.ble.conn.parser.upload;

/**
 * A history upload from the watch: finished once the write side has sent it, acknowledged once the
 * watch answers; whichever comes last completes the command.
 */
public class UploadState {
    public boolean finished;
    public boolean acknowledged;

    public static class UploadStateHolder {
        public static final UploadState instance = new UploadState();
    }
}
