/*
 * Reads the current GL framebuffer into Android bitmaps and saves them as files. The capture
 * helpers call glReadPixels, swap the red and blue bytes of each pixel and reverse the row order,
 * because the read starts at the bottom row while a Bitmap starts at the top. The half-size
 * variants keep only every second pixel of every second row. saveScreenshot picks full or half
 * size from the configured screen width, prunes old files in its folder and writes the image
 * through saveBitmap.
 */
package com.brilezo.lock.image;

import android.graphics.Bitmap;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.util.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class ScreenCapture {

    /**
     * Builds a half-size, vertically flipped bitmap from RGBA pixels read from GL.
     */
    public static Bitmap toHalfSizeBitmap(final int[] data, final int w, final int h) {
        // Odd sizes round down, e.g. w=5 gives halfW=2, and only source columns 0 and 2 are
        // sampled.
        final int halfW = w >> 1;
        final int halfH = h >> 1;
        final int len = halfW * halfH;
        final int[] cdata = new int[len];
        // pos starts at the last output row and moves up, which flips the image; e.g. w=h=4 gives
        // len=4, source row 0 fills cdata[2..3] and source row 2 fills cdata[0..1].
        int pos = len - halfW;
        int st = 0;
        try {
            int tmp, ndx;
            for (int y = 0; y >> 1 < halfH && y < h; y += 2) {
                for (int x = 0; x >> 1 < halfW && x < w; x += 2) {
                    tmp = data[st + x];
                    // Keeps bits 8-15 and 24-31 and swaps bits 0-7 with bits 16-23, exchanging red
                    // and blue.
                    tmp = (tmp & 0xFF00FF00) | ((tmp << 16) & 0xFF0000) | ((tmp >> 16) & 0xFF);
                    ndx = (x >> 1) + pos;
                    if (len > ndx) {
                        cdata[ndx] = tmp;
                    }
                }
                pos -= halfW;
                // Skips a whole source row, since only even rows are sampled.
                st += w << 1;
            }
        }
        catch (Exception e) {
            // A data array shorter than w*h makes the read throw, which yields null.
            return null;
        }
        return Bitmap.createBitmap(cdata, halfW, halfH, Bitmap.Config.ARGB_8888);
    }


    public static String saveScreenshot(final GL10 gl) {
        Bitmap bmp;

        // Screens up to 480 pixels wide are captured at full size, wider ones at half size in each
        // direction.
        if (AppConfig.screenWidth <= 480) {
            bmp = capture(AppConfig.screenWidth, AppConfig.screenHeight, gl);
        } else {
            bmp = captureHalfSize(AppConfig.screenWidth, AppConfig.screenHeight, gl);
        }

        if (bmp == null) {
            return null;
        }

        final File dir = AppUtils.ensureDir("/DockLock_Full/SharePic/");
        final String[] list = dir.list();

        // Pruning starts only once the folder holds more than five entries, then deletes those
        // last modified over an hour (3600000 ms) ago.
        if (list != null && list.length > 5) {
            for (int i = 0; i < list.length; ++i) {
                final File file = new File(dir, list[i]);
                if (file.exists()) {

                    if (System.currentTimeMillis() - file.lastModified() > 3600000L) {
                        file.delete();
                    }
                }
            }
        }

        final File outputFile = new File(dir, "pic_" + System.currentTimeMillis() + ".png");
        saveBitmap(bmp, outputFile);
        // The bitmap is recycled after saving, so the caller gets only the path.
        bmp.recycle();
        return outputFile.getAbsolutePath();

    }


    public static void saveBitmap(final Bitmap bitmap, final File file) {
        // Directories are rejected with IllegalArgumentException; I/O errors are only printed.
        if (file.isDirectory()) {
            throw new IllegalArgumentException("failed to save the file (is a forlder):" + file.getAbsolutePath());
        }
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            final FileOutputStream out = new FileOutputStream(file);
            // Encodes as JPEG at quality 80.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }


    public static boolean isRecent(final File file) {
        // Recent means modified less than 12 hours (43200000 ms) ago.
        return System.currentTimeMillis() - file.lastModified() < 43200000L;
    }


    /**
     * Returns the raw GL data, rows bottom-up and without the channel swap done by the capture
     * helpers.
     */
    public static int[] readPixels(final int w, final int h, final GL10 gl) {
        final int len = w * h;
        final int[] data = new int[len];

        final IntBuffer buf = IntBuffer.wrap(data);
        buf.position(0);
        gl.glReadPixels(0, 0, w, h, 6408, 5121, buf);

        return data;
    }


    public static File getStaticViewFile(final int tid) {
        final File dir = AppUtils.ensureDir("/DockLock_Full/StaticView/");
        // e.g. tid 12 maps to V_12.pic inside the StaticView folder.
        return new File(dir, "V_" + tid + ".pic");
    }
    
    
    /**
     * Same sampling, swap and flip as toHalfSizeBitmap, but reads the w by h framebuffer itself;
     * any exception during the read or copy returns null.
     */
    public static Bitmap captureHalfSize(final int w, final int h, final GL10 gl) {
        final int[] data = new int[w * h];
        final IntBuffer buf = IntBuffer.wrap(data);
        buf.position(0);
        final int halfW = w >> 1;
        final int halfH = h >> 1;
        final int len = halfW * halfH;
        final int[] cdata = new int[len];
        Bitmap bmp = null;
        try {
            gl.glReadPixels(0, 0, w, h, 6408, 5121, buf);
            int pos = len - halfW;
            int st = 0;
            int tmp, ndx;
            for (int y = 0; y >> 1 < halfH && y < h; y = y + 2) {
                for (int x = 0; x >> 1 < halfW && x < w; x = x + 2) {
                    tmp = data[st + x];
                    tmp = (tmp & 0xFF00FF00) | ((tmp << 16) & 0xFF0000) | ((tmp >> 16) & 0xFF);
                    ndx = (x >> 1) + pos;
                    if (len > ndx) {
                        cdata[ndx] = tmp;
                    }
                }
                pos -= halfW;
                st += w << 1;
            }
        }
        catch (Exception e) {
            return bmp;
        }
        bmp = Bitmap.createBitmap(cdata, halfW, halfH, Bitmap.Config.ARGB_8888);
        return bmp;
    }
    
    
    private static Bitmap capture(final int w, final int h, final GL10 gl) {
        final long start = System.currentTimeMillis();
        
        final int len = w * h;
        final int[] data = new int[len];
        int[] cdata = new int[len];
        final IntBuffer buf = IntBuffer.wrap(data);
        buf.position(0);
        
        Bitmap bmp = null;
        
        try {
            gl.glReadPixels(0, 0, w, h, 6408, 5121, buf);
            int offset1;
            int tmp;
            // offset1 starts at the last output row and moves up while offset2 walks the source
            // rows down, flipping the image at full size.
            offset1 = (h - 1) * w;
            int offset2 = 0;
            for (int y = 0; y < h; ++y) {
                for (int x = 0; x < w; ++x) {
                    tmp = data[offset2 + x];
                    cdata[offset1 + x] = (tmp & 0xFF00FF00) | ((tmp << 16) & 0xFF0000) | ((tmp >> 16) & 0xFF);
                }
                offset1 -= w;
                offset2 += w;
            }
        }
        catch (Exception e) {
            return bmp;
        }
        
        bmp = Bitmap.createBitmap(cdata, w, h, Bitmap.Config.ARGB_8888);
        return bmp;
    }


}
