/*
 * Subclasses BaseModule without adding or overriding any members of its own.
 */
package com.caltenex.ble.device.wrapper;

import com.caltenex.ble.device.BaseModule;

public class BaseWrapper extends BaseModule {
}
