/*
 * Saves a picked bitmap as a full-size PNG plus a center-cropped PNG thumbnail in the diy folder.
 * It then registers both paths as a local scene image, sends the replace and add broadcasts,
 * notifies the activity and finishes it. Both files share one millisecond timestamp, with the
 * thumbnail prefixed s_, so the pair stays linked by name. Any exception is only printed, and the
 * activity then stays open.
 */
package com.telmerex.flocker.settings;

import com.brilezo.lock.config.AppConfig;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.brilezo.lock.object.json.ScapeDiyController;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;

final class SaveBitmapTask implements Runnable {
    final PictureScreenActivity activity;
    final Bitmap bitmap;

    SaveBitmapTask(PictureScreenActivity activity,
            Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        try {
            File dir = AppUtils.ensureDir("/DockLock_Full/diy/");
            AppUtils.createNoMediaFile(dir);
            long stamp = System.currentTimeMillis();
            File imageFile = new File(dir, stamp + ".png");
            File thumbFile = new File(dir, "s_" + stamp + ".png");
            // An existing file with the same name is deleted and recreated, so each save starts
            // from an empty file.
            if (!imageFile.exists()) {
                imageFile.createNewFile();
            } else {
                imageFile.delete();
                imageFile.createNewFile();
            }
            if (!thumbFile.exists()) {
                thumbFile.createNewFile();
            } else {
                thumbFile.delete();
                thumbFile.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(
                    imageFile);
            this.bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                    out);
            out.flush();
            out.close();
            // Thumbnail size matches one cell of the three-column scene grid.
            Resources resources = activity.getResources();
            // The float result is cast before the integer division. For example, a 1080 px screen
            // with 10 px margins, 10 px spacing and 5 px padding gives (1080 - 10 - 10 - 10 - 30)
            // / 3 = 340 wide, and the height is 340 * 1.625 = 552.
            int thumbWidth = (int) (AppConfig.screenWidth
                    - resources.getDimension(R.dimen.grid_view_left)
                    - resources.getDimension(R.dimen.grid_view_right)
                    - resources.getDimension(R.dimen.grid_view_horizontal_Spacing) - 6.0F
                    * resources.getDimension(R.dimen.grid_view_item_padding))
                    / 3;
            int thumbHeight = (int) (thumbWidth * 1.625F);
            Bitmap source = this.bitmap;
            int width = source.getWidth();
            float widthF = width;
            int height = source.getHeight();
            float heightF = height;
            float ratio = (float) thumbWidth / thumbHeight;
            Rect srcRect;
            // Center-crop the source to the thumbnail's aspect ratio.
            if (widthF / heightF > ratio) {
                // A wider source keeps its full height and trims the sides: 2000x1000 against the
                // ratio 340/552 gives a crop width of 615 and a left edge of 692.
                int cropWidth = (int) (heightF * ratio);
                int left = (width - cropWidth) / 2;
                srcRect = new Rect(left, 0, left + cropWidth, height);
            } else {
                // A taller source keeps its full width and trims top and bottom: 1080x1920 gives a
                // crop height of 1753 and a top edge of 83.
                int cropHeight = (int) (widthF / ratio);
                int top = (height - cropHeight) / 2;
                srcRect = new Rect(0, top, width, top + cropHeight);
            }
            source.getWidth();
            source.getHeight();
            Rect dstRect = new Rect(0, 0, thumbWidth, thumbHeight);
            Bitmap thumbnail = Bitmap.createBitmap(dstRect.width(),
                    dstRect.height(), Bitmap.Config.ARGB_8888);
            // Paint flag 2 is Paint.FILTER_BITMAP_FLAG, which smooths the pixels while scaling.
            new Canvas(thumbnail).drawBitmap(source, srcRect, dstRect,
                    new Paint(2));
            out = new FileOutputStream(thumbFile);
            thumbnail.compress(Bitmap.CompressFormat.PNG, 100,
                    out);
            out.flush();
            out.close();
            thumbnail.recycle();
            // Both files are fully written before they are registered and broadcast, so receivers
            // find complete images.
            ScapeDiyController.useLocalImg(this.activity, 1,
                    imageFile.getAbsolutePath(), thumbFile.getAbsolutePath(),
                    true);
            this.activity.sendBroadcast(new Intent(
                    "com.brilezo.lock.scence.diy.replace"));
            this.activity.sendBroadcast(new Intent(
                    "com.brilezo.lock.scence.diy.add"));
            PictureScreenActivity.onImageSaved(this.activity);
            this.activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
