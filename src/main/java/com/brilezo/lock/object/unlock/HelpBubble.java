/*
 * Tappable help bubble sprite that UnlockElementObject fills in during GL setup and draws while
 * visible. HelpTitle2 makes it visible at frame showId. A touch here switches it to frame hideId
 * and sets clicked, and the owner's draw loop clears visible once that animation reaches its last
 * sub-frame.
 */
package com.brilezo.lock.object.unlock;

import com.gl.cache.FlashSprite;
import com.gl.view.TouchEvent;
import com.brilezo.lock.config.AppConfig;

final class HelpBubble
{
  float startX;
  float startY;
  /**
   * Subtracted from the sprite's current translation to give the hit box's top-left corner.
   */
  float anchorX;
  float anchorY;
  int showId;
  int hideId;
  FlashSprite image;
  boolean visible;
  boolean clicked;
  final UnlockElementObject owner;

  HelpBubble(UnlockElementObject owner)
  {
    this.owner = owner;
  }

  private void show()
  {
    // Keeps later touches from restarting the hide.
    this.clicked = true;
    if (this.image != null)
    {
      this.image.gotoFrameById(this.hideId);
      FlashSprite sprite = this.image;
      float startX = this.startX;
      float startY = this.startY;
      sprite.setTranslation(startX, startY);
    }
  }

  private float getRelativeX()
  {
    return this.image.getTranslateX() - this.anchorX;
  }

  private float getRelativeY()
  {
    return this.image.getTranslateY() - this.anchorY;
  }

  final void release()
  {
    if (this.image != null)
    {
      this.image.destroy();
      this.image = null;
    }
  }

  final boolean onTouch(TouchEvent event)
  {
    boolean bool = true;
    if (this.visible)
    {
      float touchX = event.getPoint().x;
      float touchY = event.getPoint().y;
      int touched = 0;
      if (this.image != null)
      {
        // hit area is enlarged by 16 scaled pixels on every side
        int margin = (int)(16.0F * this.owner.getScaleFactor());
        if (touchX >= getRelativeX() - margin)
        {
          float left = getRelativeX();
          float width = this.image.getWidth();
          if (AppConfig.scaleEnabled)
            width *= this.owner.getScaleFactor();
          if (touchX <= left + width + margin)
          {
            if (touchY >= getRelativeY() - margin)
            {
              float top = getRelativeY();
              float height = this.image.getHeight();
              if (AppConfig.scaleEnabled)
                height *= this.owner.getScaleFactor();
              if (touchY <= top + height + margin)
                touched = 1;
              else
                touched = 0;
            }
          }
        }
      }
      // Inside the box every event is consumed, but only an unmoved release starts the hide.
      if (touched != 0)
      {
        if ((event.isUp()) &&
          (!event.isMoved()) && (!this.clicked))
          show();
        return bool;
      }
      // Outside the box only a release is consumed, and it starts the hide even after a move.
      if (event.isUp())
      {
        if (!this.clicked)
          show();
        return bool;
      }
    }
    return false;
  }
}
