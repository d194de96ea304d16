package ota.transport;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The byte link to the device. Outgoing bytes are handed to [handler] as a WRITE message whose obj
 * is the bytes; the side that owns the link feeds the device's bytes in with [receive].
 */
public class ByteChannel {
    public static final int WRITE = 1;

    public final Handler handler;
    private final LinkedBlockingQueue<Byte> incoming = new LinkedBlockingQueue<>();

    public ByteChannel(Handler handler) {
        this.handler = handler;
    }

    /** Sends the first [length] bytes of [data]. */
    public void write(byte[] data, int length) {
        byte[] copy = new byte[length];
        System.arraycopy(data, 0, copy, 0, length);
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, WRITE, copy));
        }
    }

    public void receive(byte[] data) {
        for (byte b : data) {
            incoming.offer(b);
        }
    }

    /**
     * [count] bytes, each awaited up to [timeoutMs]; null when one does not come in time.
     */
    public byte[] read(int count, int timeoutMs) {
        byte[] out = new byte[count];
        try {
            for (int i = 0; i < count; i++) {
                Byte b = incoming.poll(timeoutMs, TimeUnit.MILLISECONDS);
                if (b == null) {
                    return null;
                }
                out[i] = b;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
        return out;
    }
}
