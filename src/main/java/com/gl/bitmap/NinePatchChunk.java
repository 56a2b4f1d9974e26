/*
 * Parses the serialized nine-patch chunk that Android keeps with a nine-patch bitmap into stretch
 * divisions, padding and region colours, reading in the device's native byte order. fromBytes
 * returns null when the leading flag byte is zero.
 */
package com.gl.bitmap;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class NinePatchChunk {
    public Rect padding = new Rect();
    public int[] xDivs;
    public int[] yDivs;
    public int[] colors;

    public static NinePatchChunk fromBytes(byte[] data) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());

        byte wasSerialized = byteBuffer.get();
        if (wasSerialized == 0) {
            return null;
        }

        NinePatchChunk chunk = new NinePatchChunk();
        chunk.xDivs = new int[byteBuffer.get()];
        chunk.yDivs = new int[byteBuffer.get()];
        chunk.colors = new int[byteBuffer.get()];

        validateDivCount(chunk.xDivs.length);
        validateDivCount(chunk.yDivs.length);

        // skip 8 bytes
        byteBuffer.getInt();
        byteBuffer.getInt();

        // The data stores padding as left, right, top, bottom, which is not the left, top, right,
        // bottom order of Rect's fields.
        chunk.padding.left = byteBuffer.getInt();
        chunk.padding.right = byteBuffer.getInt();
        chunk.padding.top = byteBuffer.getInt();
        chunk.padding.bottom = byteBuffer.getInt();

        // skip 4 bytes
        byteBuffer.getInt();

        readInts(chunk.xDivs, byteBuffer);
        readInts(chunk.yDivs, byteBuffer);
        readInts(chunk.colors, byteBuffer);
        return chunk;
    }

    /**
     * Divisions come in start/end pairs, so a count of 4 passes while 0 or 3 throws. The colour
     * count is not checked.
     */
    private static void validateDivCount(int size) {
        if (size == 0 || (size & 0x01) != 0) {
            throw new RuntimeException("invalid nine-patch: " + size);
        }
    }

    private static void readInts(int[] divs, ByteBuffer byteBuffer) {
        for (int i = 0, count = divs.length; i < count; i++) {
            divs[i] = byteBuffer.getInt();
        }
    }
}
