/*
 * Subclasses BaseModule without adding or overriding any members of its own.
 */
package com.caltenex.ble.device.timeout.codec;

import com.caltenex.ble.device.BaseModule;

public class LzoCodec extends BaseModule {
}
