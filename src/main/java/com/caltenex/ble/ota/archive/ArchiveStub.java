/*
 * Empty class with no fields or methods.
 */
package com.caltenex.ble.ota.archive;

public class ArchiveStub {
}
