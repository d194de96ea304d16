/*
 * Plain public fields with no methods: whatever loads a file fills them in, and callers read them
 * directly.
 */
package com.realsil.sdk.dfu.info;

import com.realsil.sdk.dfu.model.ImageData;
import com.realsil.sdk.dfu.model.ImageSection;

import java.util.ArrayList;
import java.util.List;

/**
 * The images found in a file and those that passed the checks.
 */
public class ImageResult {
    public String path;
    public String fileName;
    public long fileSize;
    public int icType;
    public int version;
    public boolean packageLoaded;
    /**
     * Each list starts empty, never null, so callers can iterate it even when loading adds
     * nothing.
     */
    public List<ImageSection> packSections = new ArrayList<>();
    public List<ImageData> allImages = new ArrayList<>();
    public List<ImageData> validImages = new ArrayList<>();
    public List<ImageSection> validSections = new ArrayList<>();
}
