package com.realsil.sdk.dfu.core;

import java.util.Arrays;

/**
 * A device answer: opcode (1 byte), status (1 byte), then the payload. Null for fewer than two bytes.
 */
public class ResponseParser {
    public final int opcode;
    public final int status;
    public final byte[] payload;

    private ResponseParser(int opcode, int status, byte[] payload) {
        this.opcode = opcode;
        this.status = status;
        this.payload = payload;
    }

    public static ResponseParser parse(byte[] value) {
        if (value == null || value.length < 2) {
            return null;
        }
        return new ResponseParser(value[0] & 0xFF, value[1] & 0xFF, Arrays.copyOfRange(value, 2, value.length));
    }
}
