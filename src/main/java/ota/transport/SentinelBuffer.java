/*
 * Holds a public 128-byte array whose every element the constructor sets to 0xFF.
 */
package ota.transport;

/**
 * 128-byte buffer initialized with 0xFF.
 */
public class SentinelBuffer {
    public byte[] buffer = new byte[128];

    public SentinelBuffer() {
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = (byte) 0xFF;
        }
    }
}
