package com.realsil.sdk.dfu.api;

/**
 * An update run: it loops until every image is sent or fails.
 */
public interface DfuOperations {
    boolean runUpgradeLoop();

    void handleError(int error, boolean showError);
}
