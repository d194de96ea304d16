package com.caltenex.ble.conn.command;

/**
 * Frames a command as the watch reads it: FE EA, the length (one byte after 0x10, or 0x20 plus the
 * high bits then the low byte for long packets), the command and the payload.
 */
public class CommandBuilder {
    private static final int HEADER_LENGTH = 5;

    public static byte[] build(int command, byte[] payload) {
        int payloadLength = payload == null ? 0 : payload.length;
        int length = HEADER_LENGTH + payloadLength;
        byte[] packet = new byte[length];
        packet[0] = (byte) 0xFE;
        packet[1] = (byte) 0xEA;
        if (length <= 0xFF) {
            packet[2] = 0x10;
            packet[3] = (byte) length;
        } else {
            packet[2] = (byte) (0x20 + ((length >> 8) & 0x0F));
            packet[3] = (byte) (length & 0xFF);
        }
        packet[4] = (byte) command;
        if (payloadLength > 0) {
            System.arraycopy(payload, 0, packet, HEADER_LENGTH, payloadLength);
        }
        return packet;
    }
}
