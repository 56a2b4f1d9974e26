package com.gl.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The part of Android's image decoder that Robolectric's legacy graphics, which the tests run in (README says why
 * not the native mode), leaves out: a resource bitmap carries the nine-patch chunk that aapt compiled into its .9.png ("npTc"), marked
 * deserialized and with its ints in the device's byte order, as Bitmap.getNinePatchChunk hands it on a device.
 */
@Implements(BitmapFactory.class)
public class NinePatchDecoder extends ShadowBitmapFactory {

    @Implementation
    protected static Bitmap decodeResource(Resources res, int id, BitmapFactory.Options options) {
        // Robolectric decodes first; the chunk is only read when a bitmap came back.
        Bitmap bitmap = ShadowBitmapFactory.decodeResource(res, id, options);
        byte[] chunk = bitmap == null ? null : readChunk(res, id);
        if (chunk != null) {
            ReflectionHelpers.callInstanceMethod(bitmap, "setNinePatchChunk", ClassParameter.from(byte[].class, chunk));
        }
        return bitmap;
    }

    /** The PNG's npTc chunk as Res_png_9patch::deserialize and fileToDevice leave it, or null if it has none. */
    private static byte[] readChunk(Resources res, int id) {
        try (DataInputStream png = new DataInputStream(res.openRawResource(id))) {
            // A resource that does not start with the 8-byte PNG signature gets no chunk.
            if (png.readLong() != 0x89504e470d0a1a0aL) {
                return null;
            }
            // There is no stop at IEND: the loop only ends by returning npTc or by an exception at
            // the end of the stream.
            while (true) {
                // Each PNG chunk is a 4-byte length, a 4-byte type, the data and a 4-byte CRC,
                // which is skipped below.
                byte[] data = new byte[png.readInt()];
                int type = png.readInt();
                png.readFully(data);
                png.skipBytes(4);
                if (type == 0x6e705463) { // "npTc": padding, divs and colours turned from big-endian
                    // The clone keeps the big-endian ints to read from while the same offsets in
                    // data are rewritten.
                    ByteBuffer file = ByteBuffer.wrap(data.clone());
                    // Byte 0 set to 1 marks the chunk deserialized; device writes straight into
                    // data, which is returned.
                    ByteBuffer device = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder()).put(0, (byte) 1);
                    // Offsets run 12, 16, 20, 24, then jump to 32, 36, ..., so bytes 0-11 (but
                    // byte 0) and 28-31 keep their file bytes.
                    for (int i = 12; i + 4 <= data.length; i += i == 24 ? 8 : 4) {
                        device.putInt(i, file.getInt(i));
                    }
                    return data;
                }
            }
        } catch (IOException | RuntimeException e) {
            return null; // read to the end: a plain image
        }
    }
}
