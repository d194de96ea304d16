package com.realsil.sdk.dfu.model;

/**
 * How a run ended: 0 for success, otherwise the error code.
 */
public class DfuResult {
    public int errorCode;
    public long finishedAt;
}
