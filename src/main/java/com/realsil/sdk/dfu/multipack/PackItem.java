package com.realsil.sdk.dfu.multipack;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The part of a combined file meant for one device (bud), from [offset] on.
 */
public class PackItem {
    public final int budNumber;
    public final String path;
    public final long offset;
    public final long length;

    public PackItem(int budNumber, String path, long offset, long length) {
        this.budNumber = budNumber;
        this.path = path;
        this.offset = offset;
        this.length = length;
    }

    /** The file positioned at this item; null when it cannot be read. */
    public InputStream getStream() {
        try {
            InputStream stream = new FileInputStream(path);
            long skipped = 0;
            while (skipped < offset) {
                long step = stream.skip(offset - skipped);
                if (step <= 0) {
                    break;
                }
                skipped += step;
            }
            return stream;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "PackItem{bud=" + budNumber + ", offset=" + offset + ", length=" + length + "}";
    }
}
