package com.brilezo.lock.object.unlock;

import com.gl.cache.FlashSprite;
import com.gl.view.TouchEvent;
import com.brilezo.lock.config.AppConfig;

final class HelpBubble
{
  float startX;
  float startY;
  float anchorX;
  float anchorY;
  int showId;
  int hideId;
  FlashSprite image;
  boolean visible;
  boolean clicked;
  final UnlockElementObject owner;

  HelpBubble(UnlockElementObject localUnlockElementObject)
  {
    this.owner = localUnlockElementObject;
  }

  private void show()
  {
    this.clicked = true;
    if (this.image != null)
    {
      this.image.gotoFrameById(this.hideId);
      FlashSprite localFlashSprite = this.image;
      float f1 = this.startX;
      float f2 = this.startY;
      localFlashSprite.setTranslation(f1, f2);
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

  final boolean onTouch(TouchEvent paramTouchEvent)
  {
    boolean bool = true;
    if (this.visible)
    {
      float f1 = paramTouchEvent.getPoint().x;
      float f2 = paramTouchEvent.getPoint().y;
      int touched = 0;
      if (this.image != null)
      {
        // hit area is enlarged by 16 scaled pixels on every side
        int i = (int)(16.0F * this.owner.getScaleFactor());
        if (f1 >= getRelativeX() - i)
        {
          float f3 = getRelativeX();
          float f4 = this.image.getWidth();
          if (AppConfig.scaleEnabled)
            f4 *= this.owner.getScaleFactor();
          if (f1 <= f3 + f4 + i)
          {
            if (f2 >= getRelativeY() - i)
            {
              float f5 = getRelativeY();
              float f6 = this.image.getHeight();
              if (AppConfig.scaleEnabled)
                f6 *= this.owner.getScaleFactor();
              if (f2 <= f5 + f6 + i)
                touched = 1;
              else
                touched = 0;
            }
          }
        }
      }
      if (touched != 0)
      {
        if ((paramTouchEvent.isUp()) &&
          (!paramTouchEvent.isMoved()) && (!this.clicked))
          show();
        return bool;
      }
      if (paramTouchEvent.isUp())
      {
        if (!this.clicked)
          show();
        return bool;
      }
    }
    return false;
  }
}
