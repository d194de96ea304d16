package com.realsil.sdk.dfu.ota;

import java.util.UUID;

/**
 * The DFU service of a device in update mode: the control point takes commands, data takes image
 * packets.
 */
public class DfuService {
    public static final UUID SERVICE_UUID = UUID.fromString("00006287-3c17-d293-8e48-14fe2e4da212");
    public static final UUID DATA_UUID = UUID.fromString("00006387-3c17-d293-8e48-14fe2e4da212");
    public static final UUID CONTROL_POINT_UUID = UUID.fromString("00006487-3c17-d293-8e48-14fe2e4da212");
}
