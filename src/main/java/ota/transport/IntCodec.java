package ota.transport;

import java.util.concurrent.Semaphore;

/**
 * 4-byte big-endian to int conversion.
 */
public class IntCodec {
    /**
     * Convert a 4-byte big-endian byte array to an int.
     * Returns 0 if the input is not exactly 4 bytes.
     */
    public static int bytesToInt(byte[] bytes) {
        // Any length other than 4 gives 0, which cannot be told apart from a real zero; a null
        // array throws.
        if (bytes.length != 4) return 0;

        // Big-endian: {0x00, 0x00, 0x01, 0x02} gives 258. Masking with 0xFF stops sign extension
        // of bytes 0x80 and above.
        return (bytes[3] & 0xFF)
                | (bytes[2] & 0xFF) << 8
                | (bytes[1] & 0xFF) << 16
                | (bytes[0] & 0xFF) << 24;
    }

    public IntCodec() {
        new Semaphore(1);
    }
}
