package ota.transport;

import android.os.Handler;

/**
 * Builds commands and reads replies, each sent as one frame. Integers are 4 bytes, big-endian.
 */
public class CommandCodec {
    /** Data bytes per frame of a binary upload. */
    public static final int CHUNK_SIZE = 1024;
    /** Opcode of one chunk of a binary upload. */
    public static final int OPCODE_BINARY = 13;

    public final byte[] commandBuffer = new byte[64];
    public final byte[] responseBuffer = new byte[64];
    private final FrameCodec frameCodec = new FrameCodec();

    /** Returns the offset after the value. */
    public int putInt(int value, byte[] buffer, int offset) {
        buffer[offset] = (byte) (value >> 24);
        buffer[offset + 1] = (byte) (value >> 16);
        buffer[offset + 2] = (byte) (value >> 8);
        buffer[offset + 3] = (byte) value;
        return offset + 4;
    }

    public int readByte(byte[] out, byte[] buffer, int offset) {
        out[0] = buffer[offset];
        return offset + 1;
    }

    public int readInt(byte[] out, byte[] buffer, int offset) {
        System.arraycopy(buffer, offset, out, 0, 4);
        return offset + 4;
    }

    /**
     * Sends a command and waits for the reply; the reply length, or FrameCodec's negative code.
     */
    public int transact(ByteChannel transport, int commandLength, byte[] command, int maxResponse, byte[] response, int timeoutMs) {
        frameCodec.writeFrame(transport, commandLength, command);
        return frameCodec.readFrame(transport, maxResponse, response, timeoutMs);
    }

    /**
     * Uploads [length] bytes of [data] to [address] in chunks, each acknowledged by the device with
     * its opcode; the bytes sent, or a negative code (-8 when a chunk is refused).
     */
    public int sendBinary(ByteChannel transport, int address, long length, byte[] data, Handler handler) {
        int sent = 0;
        byte[] frame = new byte[1 + 4 + CHUNK_SIZE];
        byte[] reply = new byte[8];
        while (sent < length) {
            int chunk = (int) Math.min(CHUNK_SIZE, length - sent);
            frame[0] = (byte) OPCODE_BINARY;
            putInt(address + sent, frame, 1);
            System.arraycopy(data, sent, frame, 5, chunk);
            int code = transact(transport, 5 + chunk, frame, reply.length, reply, 5000);
            if (code < 0) {
                return code;
            }
            if (code == 0 || reply[0] != OPCODE_BINARY) {
                return -8;
            }
            sent += chunk;
        }
        return sent;
    }
}
