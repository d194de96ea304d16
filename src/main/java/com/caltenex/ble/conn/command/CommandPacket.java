package com.caltenex.ble.conn.command;

/**
 * One step of the command queue: type 3 reads the characteristic with id data[0], any other type
 * writes data.
 */
public class CommandPacket {
    public static final int TYPE_READ = 3;

    public final int type;
    public final byte[] data;

    public CommandPacket(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }
}
