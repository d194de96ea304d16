/*
 * Drives a transfer over one ByteChannel, using CommandCodec for request/response commands and
 * FrameCodec for the handshake. connect writes two raw sync bytes, waits 1.5 s, then sends a
 * framed three-byte handshake and checks that the reply frame is three bytes long. sendData sends
 * command 12 with flags, size and data length, takes a 4-byte big-endian address from the reply,
 * then hands the data to sendBinary. queryStatus sends command 8 and decodes a 4-byte value. The
 * codec's command and response buffers are shared, so each call overwrites what the previous call
 * left there.
 */
package ota.transport;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Semaphore;

/**
 * Session state and transport endpoint for the transfer.
 */
public class TransferSession {
    public byte[] sendBuffer = new byte[32];
    public byte[] recvBuffer  = new byte[32];
    public byte[] macBuffer   = new byte[32];
    public boolean connected;
    public Handler handler;
    public boolean sending;
    public boolean cancelled;
    public boolean busy;
    /** Transport endpoint used for framed I/O. */
    public ByteChannel transport;
    public CommandCodec codec;
    public BlockingQueue<Byte> byteQueue;
    public byte[] startCommand;
    public byte[] configCommand;
    public Semaphore sendSemaphore;
    public Semaphore recvSemaphore;

    public TransferSession(Context ctx, Handler handler) {
        this.connected   = false;
        this.startCommand  = new byte[]{(byte) 1, (byte) 0, (byte) 0, (byte) 0};
        this.configCommand = new byte[]{(byte) 2, (byte) 0, (byte) 8, (byte) 0, (byte) 6, (byte) 0, (byte) 6, (byte) 0, (byte) 0, (byte) 0, (byte) 200, (byte) 0};
        this.handler   = handler;
        this.sending   = false;
        this.cancelled = false;
        this.busy      = false;
        new SentinelBuffer();
        this.transport = new ByteChannel(handler);
        this.codec = new CommandCodec();
    }

    /**
     * Sends two sync bytes, then a framed {0, 1, 1} handshake.
     *
     * @return 0 if the reply frame carries 3 bytes, -1 otherwise.
     */
    public final int connect() {
        FrameCodec frameCodec = new FrameCodec();
        // The sync bytes go out unframed, before any DLE STX marker.
        transport.write(new byte[]{(byte) 0xDB, (byte) 0xDE}, 2);
        try {
            Thread.sleep(1500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Only the first three bytes of the 1500-byte scratch buffer are sent.
        byte[] payload = frameCodec.sendFrame;
        payload[0] = 0;
        payload[1] = 1;
        payload[2] = 1;
        frameCodec.writeFrame(transport, 3, payload);
        byte[] reply = frameCodec.recvFrame;
        // Every negative read code and every length other than 3 become -1; for example a -1002
        // timeout while hunting for DLE STX returns -1. The 10000 ms timeout applies to each byte.
        return frameCodec.readFrame(transport, reply.length, reply, 10000) != 3 ? -1 : 0;
    }

    /**
     * Null data returns -1. The length encoded and streamed is data.length, while size is only
     * written into the command.
     */
    public final int sendData(byte[] data, int size, int flags) {
        byte[] status = new byte[1];
        byte[] address = new byte[4];
        int result;
        if (data == null) {
            result = -1;
        } else {
            long length = data.length;
            byte[] command = codec.commandBuffer;
            command[0] = 12;
            command[1] = (byte) flags;
            // putInt returns the next free offset, so commandLength is the offset just past the
            // length field.
            int afterSize = codec.putInt(size, command, 2);
            int commandLength = codec.putInt((int) length, codec.commandBuffer, afterSize);
            byte[] response = codec.responseBuffer;
            // A negative transact code is logged and returned unchanged.
            int code = codec.transact(transport, commandLength, codec.commandBuffer, response.length, response, 5000);
            if (code < 0) {
                Log.e("Otalib", "application addr error:" + code);
                return code;
            }
            int next = codec.readByte(status, codec.responseBuffer, 0);
            // The reply must echo command byte 12 in its first byte; otherwise -1205.
            if (status[0] != 12) {
                return -1205;
            }
            codec.readInt(address, codec.responseBuffer, next);
            result = IntCodec.bytesToInt(address);
            if (result < 0) {
                // The logged value is the transact code, not the negative address that is
                // returned.
                Log.e("Otalib", "binary addr error:" + code);
                return result;
            }
            int sent = codec.sendBinary(transport, result, length, data, handler);
            // For 1024 bytes of data, 1024 sent returns 0, -8 becomes -1402, and 512 returns 512.
            if (length == sent) {
                return 0;
            }
            code = sent == -8 ? -1402 : sent;
            Log.e("Otalib", "real_size = " + code);
            result = code;
        }
        return result;
    }

    public final int queryStatus() {
        byte[] status = new byte[1];
        byte[] command = codec.commandBuffer;
        command[0] = 8;
        command[1] = 1;
        byte[] response = codec.responseBuffer;
        // The command is two bytes, {8, 1}. A negative transact code is returned as is.
        int code = codec.transact(transport, 2, command, response.length, response, 5000);
        if (code >= 0) {
            int next = codec.readByte(status, codec.responseBuffer, 0);
            byte[] value = new byte[4];
            codec.readInt(value, codec.responseBuffer, next);
            code = IntCodec.bytesToInt(value);
            // The value is decoded first, but -1205 replaces it when the status byte is not 8.
            if (status[0] != 8) {
                code = -1205;
            }
        }
        return code;
    }

    /**
     * Each semaphore gets one permit before its field is nulled, so a second call does nothing.
     */
    public final void release() {
        if (byteQueue != null) {
            byteQueue.clear();
            byteQueue = null;
        }
        if (sendSemaphore != null) {
            sendSemaphore.release();
            sendSemaphore = null;
        }
        if (recvSemaphore != null) {
            recvSemaphore.release();
            recvSemaphore = null;
        }
    }
}
