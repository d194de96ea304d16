/*
 * File-transfer TransInitiator; all of its packet handling is inherited.
 */
package com.caltenex.ble.transfer.file;

import com.caltenex.ble.transfer.TransInitiator;

/**
 * The transfer of files.
 */
public class FileTransInitiator extends TransInitiator {

    /**
     * A single shared instance, created when Holder is first used.
     */
    public static class Holder {
        public static final FileTransInitiator instance = new FileTransInitiator();
    }
}
