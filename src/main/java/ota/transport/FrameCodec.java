package ota.transport;

/**
 * Binary frame codec for the transfer stream.
 *
 * Frame layout (wire):
 *   DLE STX [escaped payload] DLE ETX [xor]
 * Escaping rule: any DLE (0x10) in the payload or the checksum is sent as DLE DLE.
 *
 * readFrame() returns the payload length on success or a negative error code.
 */
public class FrameCodec {
    /** Scratch buffer for outgoing payloads (1500 bytes). */
    public byte[] sendFrame = new byte[1500];
    /** Scratch buffer for incoming payloads (1500 bytes). */
    public byte[] recvFrame  = new byte[1500];
    public int    offset    = 0;
    public int    frameCount;

    /**
     * Write a single binary frame: DLE STX [escaped payload] DLE ETX [xor].
     *
     * @param transport Output transport endpoint.
     * @param length    Payload length (bytes).
     * @param payload   Payload bytes (unescaped).
     * @return 0 on success.
     */
    public final int writeFrame(ByteChannel transport, int length, byte[] payload) {
        // Worst case: every payload byte escaped, plus 4 framing bytes and an escaped xor.
        byte[] frame = new byte[2 * length + 6];
        int dle = 0x10;

        int outIndex = 0;
        int xorSum = 0;

        // DLE STX
        frame[outIndex++] = (byte) dle;
        frame[outIndex++] = (byte) 2;

        int inIndex = 0;

        // emit escaped payload bytes
        while (length != 0) {
            length--;

            byte b = payload[inIndex++];
            // xorSum covers the unescaped payload only, not DLE STX or the inserted escape bytes.
            xorSum ^= b;

            // Example: payload {0, 1, 1} gives xor 0 and the frame 10 02 00 01 01 10 03 00.
            frame[outIndex++] = b;

            if (b == (byte) dle) {
                frame[outIndex++] = (byte) dle;
            }
        }

        // DLE ETX + xor + optional escaped xor
        frame[outIndex++] = (byte) dle;
        frame[outIndex++] = (byte) 3;
        frame[outIndex++] = (byte) xorSum;

        // The bytes are sign-extended, but xorSum equals 0x10 only when its low byte is 0x10 and
        // its high bits are clear, so the check is exact.
        if (xorSum == dle) {
            frame[outIndex++] = (byte) dle;
        }

        transport.write(frame, outIndex);
        return 0;
    }

    /**
     * Read a single binary frame from the transport.
     *
     * @param transport Input transport endpoint.
     * @param maxLen    Maximum payload bytes to store in out.
     * @param out       Output buffer (unescaped payload stored here).
     * @param timeoutMs Per-byte read timeout.
     * @return Payload byte count on success, or negative error code (-1, -1002,
     *         -1004, -1005, -1006).
     */
    public final int readFrame(ByteChannel transport, int maxLen, byte[] out, int timeoutMs) {
        final int dle = 0x10;
        byte[] tmp = null;

        // hunt for DLE STX (0x10 0x02)
        int state = 0;
        while (state != 2) {
            tmp = transport.read(1, timeoutMs);
            // A timeout while hunting for the start returns -1002. Later timeouts return -1.
            if (tmp == null) return -1002;

            // b is a sign-extended byte, so values 0x80 and above are negative. Only the small
            // constants below are compared against it.
            int b = tmp[0];
            if (state == 0) {
                // On a DLE followed by another DLE, the state drops to 0 instead of staying at 1.
                state = (b == dle) ? 1 : 0;
            } else {
                state = (b == 2) ? 2 : 0;
            }
        }

        byte chkXor = 0;
        int pos = 0;
        int xorAcc = 0;

        while (true) {
            tmp = transport.read(1, timeoutMs);
            if (tmp == null) return -1;

            int b = tmp[0];

            if (b == dle) {
                // read next byte to distinguish escaped DLE vs terminator
                tmp = transport.read(1, timeoutMs);
                if (tmp == null) return -1;

                b = tmp[0];

                if (b == 3) {
                    // read checksum candidate
                    tmp = transport.read(1, timeoutMs);
                    if (tmp == null) return -1;

                    int cand = tmp[0];
                    if (cand == dle) {
                        tmp = transport.read(1, timeoutMs);
                        if (tmp == null) return -1;

                        cand = tmp[0];
                        // A DLE checksum must arrive doubled. Any other byte after it gives -1004.
                        if (cand != dle) return -1004;
                    }

                    chkXor = (byte) (xorAcc & 0xFF);
                    // Both sides are signed bytes, so checksums of 0x80 and above still compare
                    // correctly.
                    if (cand != chkXor) return -1005;

                    return pos;
                }

                // A DLE followed by anything other than DLE or ETX, including a new STX, gives
                // -1004. A doubled DLE falls through and stores one 0x10.
                if (b != dle) return -1004;
            }

            // Checked before storing, so out is never written past maxLen. A longer payload gives
            // -1006.
            if (pos >= maxLen) return -1006;

            // The mask keeps xorAcc in 0..255 despite sign-extended bytes.
            xorAcc = (xorAcc ^ b) & 0xFF;
            out[pos++] = (byte) b;
        }
    }
}
