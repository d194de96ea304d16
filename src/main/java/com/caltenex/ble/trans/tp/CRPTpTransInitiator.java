package com.caltenex.ble.trans.tp;

import com.caltenex.ble.transfer.TransInitiator;

/**
 * The transfer of touch panel firmware.
 */
public class CRPTpTransInitiator extends TransInitiator {

    public static class Holder {
        public static final CRPTpTransInitiator instance = new CRPTpTransInitiator();
    }
}
