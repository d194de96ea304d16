package com.realsil.sdk.dfu.model;

import android.content.res.AssetManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * One firmware image: what it is (chip, image id, version, bank bit) and, once sending starts, its
 * bytes read from the file: a 12-byte header first, then the image in packets.
 */
public class ImageData {
    public static final int HEADER_SIZE = 12;

    public int icType;
    public int imageId;
    public int binId;
    public int version;
    public int bitNumber;
    public String path;
    /** Set when [path] names a file in the app's assets. */
    public AssetManager assets;
    public long offset;
    public long imageSize;
    public final byte[] header = new byte[HEADER_SIZE];

    private InputStream stream;

    private long bytesRead;

    public int getSize() {
        return (int) imageSize;
    }

    /** The image bytes not read yet. */
    public int remainSize() {
        return (int) Math.max(imageSize - bytesRead, 0);
    }

    /** The same image, to be read again from its start. */
    public ImageData reopen() {
        ImageData copy = new ImageData();
        copy.icType = icType;
        copy.imageId = imageId;
        copy.binId = binId;
        copy.version = version;
        copy.bitNumber = bitNumber;
        copy.path = path;
        copy.assets = assets;
        copy.offset = offset;
        copy.imageSize = imageSize;
        return copy;
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        int remain = remainSize();
        int count = length <= 0 ? 0 : remain <= 0 ? -1 : open().read(buffer, offset, Math.min(length, remain));
        if (count > 0) {
            bytesRead += count;
        }
        return count;
    }

    /** Skips [length] bytes of the image, reading them into [buffer]. */
    public int readSkip(byte[] buffer, int length) throws IOException {
        return read(buffer, 0, Math.min(length, buffer.length));
    }

    /** Up to [length] bytes; fewer at the end of the image, -1 after it. */
    public int readPacket(byte[] buffer, int length) throws IOException {
        return read(buffer, 0, Math.min(length, buffer.length));
    }

    /** Closes the file; the next read starts again at the image's first byte. */
    public void close() throws IOException {
        bytesRead = 0;
        if (stream != null) {
            stream.close();
            stream = null;
        }
    }

    /** Opens the file at the image and reads the header. */
    private InputStream open() throws IOException {
        if (stream == null) {
            stream = assets != null ? assets.open(path) : new FileInputStream(path);
            long skipped = 0;
            while (skipped < offset) {
                long step = stream.skip(offset - skipped);
                if (step <= 0) {
                    break;
                }
                skipped += step;
            }
            int read = 0;
            while (read < HEADER_SIZE) {
                int count = stream.read(header, read, HEADER_SIZE - read);
                if (count < 0) {
                    break;
                }
                read += count;
            }
        }
        return stream;
    }

    @Override
    public String toString() {
        return String.format("ImageData{icType=0x%02X, imageId=0x%04X, version=%d, bitNumber=%d, size=%d}",
                icType, imageId, version, bitNumber, imageSize);
    }
}
