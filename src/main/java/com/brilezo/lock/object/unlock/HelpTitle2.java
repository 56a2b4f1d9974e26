/*
 * Help title drawn either as an animated FlashSprite or as a static scaled texture; tapping it
 * reveals the shared HelpBubble. UnlockElementObject sets its position, graphics and bubble during
 * GL setup, draws it last each frame, and passes it the touches the bubble did not consume.
 */
package com.brilezo.lock.object.unlock;

import android.graphics.RectF;

import com.gl.cache.FlashSprite;
import com.gl.render.SpriteRenderer;
import com.gl.texture.TextureSprite;
import com.gl.view.TouchEvent;
import com.brilezo.lock.config.AppConfig;

import javax.microedition.khronos.opengles.GL10;

final class HelpTitle2
{
  float startX;
  float startY;
  float anchorX;
  float anchorY;
  int showId;
  FlashSprite image;
  TextureSprite sprite;
  HelpBubble bubble;
  final UnlockElementObject owner;

  HelpTitle2(UnlockElementObject owner)
  {
    this.owner = owner;
  }

  /**
   * Top-left in screen pixels, used for the static texture and for the hit box of either kind.
   */
  private float getLeft()
  {
    return this.startX - this.anchorX;
  }

  private float getTop()
  {
    return this.startY - this.anchorY;
  }

  final void release()
  {
    if (this.image != null)
    {
      this.image.destroy();
      this.image = null;
    }
    if (this.sprite != null)
    {
      this.sprite.release();
      this.sprite = null;
    }
    this.bubble = null;
  }

  public final void draw(GL10 gl, SpriteRenderer renderer)
  {
    if (this.image != null)
    {
      FlashSprite titleImage = this.image;
      titleImage.draw(gl, renderer);
      titleImage.advance();
      // Frame "0" plays once, then the sprite moves on to frame id 1; onDetach rewinds it.
      if ((titleImage.getCurrentFrameName().equals("0")) && (titleImage.isLastSubFrame()))
        titleImage.gotoFrameById(1);
    }
    else if (this.sprite != null) {
      // Always scaled by the owner's factor, matching the size that onTouch tests.
      renderer.drawImage2(gl, this.sprite, getLeft(), getTop(), this.owner.getScaleFactor(), this.owner.getScaleFactor());
    }
  }

  final boolean onTouch(TouchEvent event)
  {
    boolean bool;
    float touchX = event.getPoint().x;
    float touchY = event.getPoint().y;
    if ((this.image != null) || (this.sprite != null))
    {
      // hit area is enlarged by 16 scaled pixels on every side
      int margin = (int)(16.0F * this.owner.getScaleFactor());
      float left = getLeft() - margin;
      float top = getTop() - margin;
      float origin = getLeft();
      float size;
      if (this.image != null)
      {
        // Animated sizes are scaled only when AppConfig.scaleEnabled; the static texture's size
        // always is.
        size = this.image.getWidth();
        if (AppConfig.scaleEnabled)
          size *= this.owner.getScaleFactor();
      }
      else
      {
        size = this.sprite.getWidth() * this.owner.getScaleFactor();
      }
      float right = origin + size + margin;
      origin = getTop();
      if (this.image != null)
      {
        size = this.image.getHeight();
        if (AppConfig.scaleEnabled)
          size *= this.owner.getScaleFactor();
      }
      else
      {
        size = this.sprite.getHeight() * this.owner.getScaleFactor();
      }
      // For example, left 100, top 50, size 200x80 and scale 1.0 with margin 16 give the rectangle
      // 84,34 to 316,146.
      RectF hitRect = new RectF(left, top, right, origin + size + margin);
      bool = hitRect.contains(touchX, touchY);
    }
    else
    {
      bool = false;
    }
    if (bool)
    {
      // An unmoved release shows a hidden bubble by clearing clicked and rewinding it to showId at
      // its start position; any event inside the box is consumed either way.
      if ((event.isUp()) &&
        (!event.isMoved()) && (this.bubble != null) && (!this.bubble.visible))
      {
        HelpBubble helpBubble = this.bubble;
        helpBubble.visible = true;
        helpBubble.clicked = false;
        if (helpBubble.image != null)
        {
          FlashSprite bubbleImage = helpBubble.image;
          int showId = helpBubble.showId;
          bubbleImage.gotoFrameById(showId);
          float startX = helpBubble.startX;
          float startY = helpBubble.startY;
          bubbleImage.setTranslation(startX, startY);
        }
      }
      return true;
    }
    return false;
  }
}
