/*
 * Counts one image's progress and the total over all images, with timing. A run calls
 * prepareCurrentImage before an image, or setStartOffset when resuming, adds bytes while sending,
 * then calls finishCurrentImage, which folds the bytes into the total and moves imageIndex on.
 */
package com.realsil.sdk.dfu.core;

/**
 * How far the current image is sent; imageIndex counts from 0 of imageCount.
 */
public class ProgressInfo {
    public int imageIndex;
    public int imageCount = 1;
    public int imageSize;
    public int bytesSent;
    public int totalBytesSent;
    public int headerBytes;
    public int startOffset;
    public long startTime;
    public long endTime;
    public int currentImageIndex;
    public int imageId;
    public int imageVersion;
    public int bufferSize = 256;
    public int bytesRead;

    public void setImageInfo(int imageId, int version, int size, int payloadSize) {
        this.imageId = imageId;
        this.imageVersion = version;
        this.imageSize = size;
        // A payload size of 0 or below becomes 1.
        this.bufferSize = Math.max(payloadSize, 1);
        this.bytesSent = 0;
    }

    /** Starts the current image from its first byte. */
    public void prepareCurrentImage() {
        bytesSent = 0;
        startOffset = 0;
        start();
    }

    /** Counts the current image as sent and moves to the next. */
    public void finishCurrentImage() {
        // The total is added before the index moves, so it already holds this image's bytes when
        // the next one starts.
        totalBytesSent += bytesSent;
        finish();
        imageIndex++;
    }

    public void onBytesRead(int count) {
        // Negative counts, such as -1 at end of stream, add nothing.
        bytesRead += Math.max(count, 0);
    }

    public boolean isLastImage() {
        // With 3 images, imageIndex 2 gives 2 + 1 >= 3, so true.
        return imageIndex + 1 >= imageCount;
    }

    public int getRemainingBytes() {
        // Never negative: imageSize 100 with 120 bytes sent gives 0.
        return Math.max(imageSize - bytesSent, 0);
    }

    public boolean isComplete() {
        return bytesSent >= imageSize;
    }

    public void addBytesSent(int count) {
        bytesSent += count;
    }

    public void setStartOffset(int offset) {
        startOffset = offset;
        // bytesSent starts at the offset, so a resumed image counts the bytes skipped over as
        // sent.
        bytesSent = offset;
    }

    public void setHeaderBytes(int count) {
        headerBytes = count;
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void finish() {
        endTime = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        // The image number is shown counting from 1.
        return "ProgressInfo{image " + (imageIndex + 1) + "/" + imageCount + ", " + bytesSent + "/" + imageSize + "}";
    }
}
