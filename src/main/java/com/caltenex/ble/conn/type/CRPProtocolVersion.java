package com.caltenex.ble.conn.type;

/**
 * V1 watches take writes without response; V2 watches answer each write.
 */
public enum CRPProtocolVersion {
    V1,
    V2
}
