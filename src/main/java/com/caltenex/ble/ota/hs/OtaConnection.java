package com.caltenex.ble.ota.hs;

/**
 * A link opened for a firmware update.
 */
public interface OtaConnection {
}
