package com.caltenex.ble.trans.ui;

import com.caltenex.ble.transfer.TransInitiator;

/**
 * The transfer of watch face and UI resources.
 */
public class CRPUiTransInitiator extends TransInitiator {

    public static class Holder {
        public static final CRPUiTransInitiator instance = new CRPUiTransInitiator();
    }
}
