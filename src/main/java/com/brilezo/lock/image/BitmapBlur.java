/*
 * Blurs a bitmap with a stack blur of fixed radius 5 and returns a blurred mutable copy, leaving
 * the input untouched. blur unpacks each pixel's RGB and runs a horizontal pass that writes into
 * separate r, g and b arrays. A vertical pass then reads those arrays and writes back into the
 * pixel buffer, keeping each pixel's original alpha. Each pass keeps an 11-entry ring of samples
 * plus running totals, so every output pixel costs a fixed number of additions whatever the
 * radius.
 */
package com.brilezo.lock.image;

import android.graphics.Bitmap;

import java.lang.reflect.Array;

public final class BitmapBlur {

    private static float sigmaX = 7.0F;
    private static float sigmaY = 7.0F;
    private static int repeat   = 3;

   
    public static Bitmap blur(Bitmap sentBitmap) {

        // Works on a mutable copy so the caller's bitmap is not modified.
        Bitmap bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);

        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();

        final int[] pix = new int[w * h];// 记录运算后的整幅图像像素颜色值
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);// 取得整幅图像的像素颜色值

        final int wm = w - 1;// w-1 ，减少在运算中的中间变量
        final int hm = h - 1;// h-1 ，减少在运算中的中间变量
        final int wh = w * h;// 减少在运算中的中间变量
        final int[] r = new int[wh];//存储i位置的分量R
        final int[] g = new int[wh];//存储i位置的分量G
        final int[] b = new int[wh];//存储i位置的分量B
        // 记录窗口前沿在源图像中的坐标
        int[] vmin = new int[Math.max(w, h)];
        // 预先算好除以36的结果，省去循环中的除法运算
        int[] dv = new int[9216];
        // Weights 6-|i| for i in -5..5 add up to 36, so a weighted sum is at most 255*36 = 9180
        // and always indexes inside this table; e.g. a flat channel of 128 sums to 4608, which
        // maps back to 128.
        for (int index = 0; index < 9216; index++) {
            dv[index] = (index / 36);
        }

        // Ring of the 11 samples (5 on each side plus the centre), each holding R, G and B; reused
        // by both passes.
        int[][] stack = (int[][]) Array.newInstance(Integer.TYPE, 11, 3);// 11行,3列
        int stackpointer;
        int stackstart;
        int[] sir;
        int rbs;
        // r1 - |i| gives the triangular weight: 6 at the centre, falling to 1 at distance 5.
        int r1 = 5 + 1;
        int rg;
        int yw = 0;// 原图像矩阵转成一维像素矩阵后像素点所在行的位移量
        int yi = 0;// 原图像矩阵转成一维像素矩阵后像素点实际位置i=yw+x

        // Horizontal pass: x counts rows here and x1 counts columns; results go only to r, g and
        // b, so pix keeps the original pixels.
        for (int x = 0; x < h; x++) {
            int zrsum = 0;
            int zgsum = 0;
            int zbsum = 0;
            
            int zroutsum = 0;
            int zgoutsum = 0;
            int zboutsum = 0;
            
            int zrinsum = 0;
            int zginsum = 0;
            int zbinsum = 0;
            
            
            // Primes the ring for column 0: offsets left of the row clamp to its first pixel and
            // offsets past the end clamp to its last. The centre and left samples form the
            // outgoing total and the right samples the incoming total.
            for (int i = -5; i <= 5; i++) {
                int p = pix[yi+Math.min(wm, Math.max(i, 0))];
                sir = stack[i + 5];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff);

                rbs = r1 - Math.abs(i);
                
                zrsum += sir[0] * rbs;
                zgsum += sir[1] * rbs;
                zbsum += sir[2] * rbs;
                
                if (i > 0) {
                    zrinsum += sir[0];
                    zginsum += sir[1];
                    zbinsum += sir[2];
                } else {
                    zroutsum += sir[0];
                    zgoutsum += sir[1];
                    zboutsum += sir[2];
                }
            }
            
            stackpointer = 5;
            for (int x1 = 0; x1 < w; x1++) {

                r[yi] = dv[zrsum];
                g[yi] = dv[zgsum];
                b[yi] = dv[zbsum];

                // Sliding one step lowers each left-half sample's weight by one.
                zrsum -= zroutsum;
                zgsum -= zgoutsum;
                zbsum -= zboutsum;

                // pointer+6 mod 11 is the slot of the leftmost sample, which leaves the window and
                // is overwritten by the new right-hand sample.
                stackstart = stackpointer - 5 + 11;

                sir = stack[stackstart % 11];
                zroutsum -= sir[0];
                zgoutsum -= sir[1];
                zboutsum -= sir[2];

                // The incoming column min(x1+6, wm) depends only on x1, so it is computed on the
                // first row and reused for the rest.
                if (x == 0) {
                    vmin[x1] = Math.min(x1 + 5 + 1, wm);
                }
                
                rg = pix[yw + vmin[x1]];
                sir[0] = (rg & 0xff0000) >> 16;
                sir[1] = (rg & 0x00ff00) >> 8;
                sir[2] = (rg & 0x0000ff);

                zrinsum += sir[0];
                zginsum += sir[1];
                zbinsum += sir[2];

                zrsum += zrinsum;
                zgsum += zginsum;
                zbsum += zbinsum;

                // Advancing the pointer moves the new centre sample from the incoming total to the
                // outgoing one.
                stackpointer = (stackpointer + 1) % 11;
                sir = stack[stackpointer % 11];

                zroutsum += sir[0];
                zgoutsum += sir[1];
                zboutsum += sir[2];

                zrinsum -= sir[0];
                zginsum -= sir[1];
                zbinsum -= sir[2];
                yi++;
            }
            yw += w;
        }// y
        
        // x
        for (int x = 0; x < w; x++) {
            int zrsum = 0;
            int zgsum = 0;
            int zbsum = 0;
            
            int zrinsum = 0;
            int zginsum = 0;
            int zbinsum = 0;
            
            int zroutsum= 0;
            int zgoutsum= 0;
            int zboutsum= 0;
            
            // Vertical pass over each column of r, g and b: yp starts five rows above row 0, and
            // max(0, yp) clamps those samples to row 0.
            int yp = -5 * w;
            

            for (int i = -5; i <= 5; i++) {
                yi = Math.max(0, yp) + x;

                sir = stack[i + 5];

                sir[0] = r[yi];
                sir[1] = g[yi];
                sir[2] = b[yi];
                
                rbs = r1 - Math.abs(i);

                zrsum += r[yi] * rbs;
                zgsum += g[yi] * rbs;
                zbsum += b[yi] * rbs;
                
                if (i > 0) {
                    zrinsum += sir[0];
                    zginsum += sir[1];
                    zbinsum += sir[2];
                } else {
                    zroutsum += sir[0];
                    zgoutsum += sir[1];
                    zboutsum += sir[2];
                }
                
                
                // yp stops advancing once i reaches hm, so lower samples repeat the last row; e.g.
                // h=3 gives hm=2, and i=2..5 all read row 2.
                if (i < hm) {
                    yp += w;
                }
            }
            
            
            yi = x;
            stackpointer = 5;
            for (int y = 0; y < h; y++) {

                // Alpha comes from pix, which still holds the original pixel because the
                // horizontal pass wrote only to r, g and b.
                pix[yi] = (0xFF000000 & pix[yi]) | (dv[zrsum] << 16) | (dv[zgsum] << 8) | dv[zbsum];

                zrsum -= zroutsum;
                zgsum -= zgoutsum;
                zbsum -= zboutsum;

                stackstart = stackpointer - 5 + 11;
                
                sir         = stack[stackstart % 11];
                zroutsum    -= sir[0];
                zgoutsum    -= sir[1];
                zboutsum    -= sir[2];

                if (x == 0) {
                    // Stores a row offset, min(y+6, hm)*w, so adding x gives the incoming sample's
                    // index.
                    vmin[y] = Math.min(y + 6, hm) * w;
                }
                rg = x + vmin[y];

                sir[0] = r[rg];
                sir[1] = g[rg];
                sir[2] = b[rg];

                zrinsum += sir[0];
                zginsum += sir[1];
                zbinsum += sir[2];

                zrsum += zrinsum;
                zgsum += zginsum;
                zbsum += zbinsum;

                stackpointer = (stackpointer + 1) % 11;
                sir = stack[stackpointer];

                zroutsum += sir[0];
                zgoutsum += sir[1];
                zboutsum += sir[2];

                zrinsum -= sir[0];
                zginsum -= sir[1];
                zbinsum -= sir[2];

                yi += w;
            }
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    


}
