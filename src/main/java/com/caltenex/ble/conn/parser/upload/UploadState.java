package com.caltenex.ble.conn.parser.upload;

/**
 * A history upload from the watch: finished and acknowledged for the write side, received and
 * syncing for the answers.
 */
public class UploadState {
    public boolean finished;
    public boolean acknowledged;
    public boolean received;
    public boolean syncing;

    public static class UploadStateHolder {
        public static final UploadState instance = new UploadState();
    }
}
