package com.realsil.sdk.dfu.multipack;

import com.realsil.sdk.dfu.model.ImageRequest;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A combined file holds one part per device of a pair: "MPAK", the item count, then per item the
 * bud number (1 byte), offset and length (4 bytes each, little-endian).
 */
public class MultiPackManager {
    private static final byte[] MAGIC = {'M', 'P', 'A', 'K'};

    public final List<PackItem> items = new ArrayList<>();

    /** Null when the request's file is not a combined file (assets are never combined). */
    public static MultiPackManager create(ImageRequest request) {
        if (request == null || request.sourceType == 1 || request.path == null) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(request.path))) {
            byte[] magic = new byte[4];
            in.readFully(magic);
            for (int i = 0; i < 4; i++) {
                if (magic[i] != MAGIC[i]) {
                    return null;
                }
            }
            MultiPackManager manager = new MultiPackManager();
            int count = in.readUnsignedByte();
            for (int i = 0; i < count; i++) {
                int bud = in.readUnsignedByte();
                long offset = Integer.reverseBytes(in.readInt()) & 0xFFFFFFFFL;
                long length = Integer.reverseBytes(in.readInt()) & 0xFFFFFFFFL;
                manager.items.add(new PackItem(bud, request.path, offset, length));
            }
            return manager;
        } catch (IOException e) {
            return null;
        }
    }

    public PackItem getItem(int budNumber) {
        for (PackItem item : items) {
            if (item.budNumber == budNumber) {
                return item;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "MultiPackManager{items=" + items + "}";
    }
}
