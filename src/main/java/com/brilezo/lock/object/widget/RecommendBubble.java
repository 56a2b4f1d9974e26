/*
 * A recommendation tile for QuickSettingsView. It draws an image in its bounds, an optional badge
 * at the top-right and up to two wrapped caption lines below. It also keeps a title and url that
 * are passed on when the tile is opened. setTexture must come before draw, which uploads the image
 * on first use, and release frees the caption textures, the image and the badge.
 */
package com.brilezo.lock.object.widget;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.RectF;

import com.gl.bitmap.BitmapLoader;
import com.gl.render.SpriteRenderer;
import com.gl.render.TextTexture;
import com.gl.texture.TextureSprite;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.util.AppUtils;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall")
final class RecommendBubble {
   private TextureSprite badgeTexture;
   private String title;
   private String url;
   RectF bounds;
   private Paint paint;
   private TextTexture[] textLines;
   private boolean badgeVisible;
   final QuickSettingsView view;
   private TextureSprite texture;
   /**
    * Passed to uploadBitmap when the image is first uploaded; it is true from construction.
    */
   boolean loadFlag;

   public RecommendBubble(QuickSettingsView view) {
      this.view = view;
      this.loadFlag = true;
      this.bounds = new RectF();
      if (paint == null) {
         paint = new Paint();
         paint.setAntiAlias(true);
         // White, centred text at 16 times density, shared by all caption lines.
         paint.setColor(-1);
         paint.setTextSize(16.0F * view.getDensity());
         paint.setTextAlign(Paint.Align.CENTER);
      }
      this.badgeTexture = BitmapLoader.getTexture(view.resourceDir + "ui_recommend.png");
   }

   public final TextureSprite getTexture() {
      return texture;
   }

   public final void setBounds(float left, float top,
			float right, float bottom) {
		bounds.set(left, top, right, bottom);
	}

   public final void setTexture(TextureSprite texture) {
	   this.texture = texture;
   }

   public final void setText(String text) {
		// The wrap width is 76 scaled units, for example 114 px at scale factor 1.5.
		String[] lines = AppUtils.splitTextLines(text, 56.0F * view.getScaleFactor()
				+ 20.0F * view.getScaleFactor(), paint);
      // at most two lines are shown; a cut second line ends with an ellipsis
      if (lines.length > 2) {
         TextTexture[] textures = new TextTexture[2];
         String first = lines[0];
         String second = lines[1] + "\u2026";
         textures[0] = new TextTexture(first, paint);
         textures[1] = new TextTexture(second, paint);
         // Old caption textures are released before the new ones replace them.
         if ((textLines != null) && (textLines.length > 0)){
        	 int count = textLines.length;
	         int k = 0;
	         while (k < count){
	        	 textLines[k].release();
	        	 k++;
	         }
	         textLines = null;
         }
         textLines = textures;
      } else {
         TextTexture[] textures = new TextTexture[lines.length];
         int i = 0;
         while (i < lines.length) {
            textures[i] = new TextTexture(lines[i], paint);
            i++;
         }
         if ((textLines != null) && (textLines.length > 0)){
        	 int count = textLines.length;
	         int k = 0;
	         while (k < count){
	        	 textLines[k].release();
	        	 k++;
	         }
	         textLines = null;
         }
         textLines = textures;
      }
   }

   public final void draw(GL10 gl, SpriteRenderer renderer,
			float offsetY) {
		float left = bounds.left - 0.0F;
		// Only the vertical position shifts by offsetY; the horizontal bounds are kept.
		float top = bounds.top - offsetY;
		float right = bounds.right - 0.0F;
		float bottom = bounds.bottom - offsetY;
      // The texture must already be set; it is uploaded on the first draw that finds it missing.
      if (!this.texture.hasTexture()) {
         this.texture.uploadBitmap(gl, this.loadFlag);
      }
		renderer.drawImage(gl, this.texture, left, top, right - left,
				bottom - top);
      if (badgeVisible) {
         // The badge is 9/14 of the tile on each side and pinned to its top-right corner. A 140 by
         // 140 tile gets a 90 by 90 badge starting 90 left of the right edge.
         renderer.drawImage(gl, badgeTexture, right - 9.0F * (right - left) / 14.0F, top, 9.0F * (right - left) / 14.0F, 9.0F * (bottom - top) / 14.0F);
      }
      // The first line sits textSize plus 10 times density below the tile, and each next line is 5
      // times density plus textSize lower. At density 2 with text size 32 that gives bottom+52 and
      // then bottom+94.
      float lineOffset = 0.0F;
      if (this.textLines != null) {
         for (TextTexture line : this.textLines) {
            if (line != null){
               line.draw(gl, renderer, (left + right) / 2.0F, lineOffset + bottom + paint.getTextSize() + 10.0F*view.getDensity());
            }
            // Advances even past a null entry, so the line spacing stays fixed.
            lineOffset += 5.0F * view.getDensity() + paint.getTextSize();
         }
      }
   }

   public final String getTitle() {
      return title;
   }

   public final void setTitle(String title) {
      this.title = title;
   }

   public final String getUrl() {
      return url;
   }

   public final void setUrl(String url) {
      this.url = url;
   }

   public final void openLink() {
      // the lock view starts the app (package in title, activity in url), asking for the code first when one is set
      AppConfig.intentSender.openFastApp(title, url);
   }

   public final void release() {
      if ((this.textLines != null) && (this.textLines.length > 0)){
		for (TextTexture line : textLines)
			line.release();
	  this.textLines = null;
      }
      if (texture != null)
    	  texture.release();
      if (badgeTexture != null){
    	  // The badge is recycled, while the other textures are released.
    	  badgeTexture.onRecycle();
      }
   }

   public final void show() {
      // Shows the badge; nothing in this class hides it again.
      badgeVisible = true;
   }
}
