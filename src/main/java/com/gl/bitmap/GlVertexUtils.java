/*
 * Shifts flat arrays of interleaved x,y vertex coordinates in place and unpacks packed ARGB
 * colours into normalised floats; callers set the static offsets before converting.
 */
package com.gl.bitmap;

public final class GlVertexUtils {
    public static short clipLeft;
    public static short clipTop;
    public static short clipRight;
    public static short clipBottom;
    public static short offsetX;
    public static short offsetY;

    /**
     * Example: with offsetX 240 and offsetY 400, the point (300, 100) becomes (60, 300).
     */
    public static void toGlCoords(float[] vertices) {
        short count = (short) vertices.length;
        for (short i = 0; i < count; i += 2) {
            // screen coordinates grow downward; shift x by the offset and
            // flip y so it grows upward from the offset
            vertices[i] -= offsetX;

            vertices[i + 1] = -vertices[i + 1] + offsetY;
        }
    }

    public static void translate(float[] vertices, float x, float y) {
        for (int i = 0, count = vertices.length; i < count; i += 2) {
            vertices[i] -= x;

            vertices[i + 1] -= y;
        }
    }

    /**
     * Writes red, green, blue and alpha into fs[0..3], each in 0..1, so fs needs at least four
     * entries. The alpha shift is signed: alpha 0x80 first gives -128, adding 256 turns it into
     * 128, and dividing gives 128/255.
     */
    public static void colorToFloats(float[] fs, int c) {
        fs[3] = (0xFF000000 & c) >> 24;
        fs[0] = (0xFF0000 & c) >> 16;
        fs[1] = (0xFF00 & c) >> 8;
        fs[2] = 0xFF & c;
        if (fs[0] < 0) {
            fs[0] += 255;
        }
        if (fs[1] < 0) {
            fs[1] += 255;
        }
        if (fs[2] < 0) {
            fs[2] += 255;
        }
        if (fs[3] < 0) {
            fs[3] += 256;
        }
        fs[0] /= 255;
        fs[1] /= 255;
        fs[2] /= 255;
        fs[3] /= 255;
    }
}
