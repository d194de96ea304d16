package com.realsil.sdk.dfu.image;

import android.content.Context;

import com.realsil.sdk.dfu.model.ImageSection;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A pack file with several images: "IPAK", the chip type and section count (1 byte each), then per
 * section its bit number (1 byte), version, offset and length (4 bytes each, little-endian; the
 * offset counts from the pack's start).
 */
public class ImagePackage {
    private static final byte[] MAGIC = {'I', 'P', 'A', 'K'};

    public int icType;
    public List<ImageSection> sections = new ArrayList<>();
    private InputStream stream;

    /** An asset pack; null when the asset is a single image. */
    public static ImagePackage load(Context context, String path, InputStream stream) throws IOException {
        return read(path, 0L, stream);
    }

    /** A pack file on disk; null when the file is a single image. */
    public static ImagePackage load(String path) throws IOException {
        return read(path, 0L, new FileInputStream(path));
    }

    /** The pack inside a combined file, starting at [offset]. */
    public static ImagePackage load(String path, long offset, InputStream stream) throws IOException {
        return read(path, offset, stream);
    }

    private static ImagePackage read(String path, long baseOffset, InputStream stream) throws IOException {
        if (stream == null) {
            return null;
        }
        DataInputStream in = new DataInputStream(stream);
        byte[] magic = new byte[4];
        in.readFully(magic);
        for (int i = 0; i < 4; i++) {
            if (magic[i] != MAGIC[i]) {
                stream.close();
                return null;
            }
        }
        ImagePackage pack = new ImagePackage();
        pack.stream = stream;
        pack.icType = in.readUnsignedByte();
        int count = in.readUnsignedByte();
        for (int i = 0; i < count; i++) {
            ImageSection section = new ImageSection();
            section.path = path;
            section.bitNumber = in.readUnsignedByte();
            section.version = Integer.reverseBytes(in.readInt());
            section.offset = baseOffset + (Integer.reverseBytes(in.readInt()) & 0xFFFFFFFFL);
            section.length = Integer.reverseBytes(in.readInt()) & 0xFFFFFFFFL;
            pack.sections.add(section);
        }
        return pack;
    }

    public ImageSection getSection(int bitNumber) {
        for (ImageSection section : sections) {
            if (section.bitNumber == bitNumber) {
                return section;
            }
        }
        return null;
    }

    public void close() throws IOException {
        if (stream != null) {
            stream.close();
            stream = null;
        }
    }
}
