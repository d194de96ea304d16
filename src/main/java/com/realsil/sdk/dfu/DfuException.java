package com.realsil.sdk.dfu;

/**
 * A failed firmware update step; errorCode says which (see DfuConstants).
 */
public class DfuException extends Exception {
    public final int errorCode;

    public DfuException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
