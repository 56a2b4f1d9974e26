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

  HelpTitle2(UnlockElementObject localUnlockElementObject)
  {
    this.owner = localUnlockElementObject;
  }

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

  public final void draw(GL10 paramGL10, SpriteRenderer paramSpriteRenderer)
  {
    if (this.image != null)
    {
      FlashSprite localFlashSprite = this.image;
      localFlashSprite.draw(paramGL10, paramSpriteRenderer);
      localFlashSprite.advance();
      if ((localFlashSprite.getCurrentFrameName().equals("0")) && (localFlashSprite.isLastSubFrame()))
        localFlashSprite.gotoFrameById(1);
    }
    else if (this.sprite != null) {
      paramSpriteRenderer.drawImage2(paramGL10, this.sprite, getLeft(), getTop(), this.owner.getScaleFactor(), this.owner.getScaleFactor());
    }
  }

  final boolean onTouch(TouchEvent paramTouchEvent)
  {
    boolean bool;
    float f1 = paramTouchEvent.getPoint().x;
    float f2 = paramTouchEvent.getPoint().y;
    if ((this.image != null) || (this.sprite != null))
    {
      // hit area is enlarged by 16 scaled pixels on every side
      int i = (int)(16.0F * this.owner.getScaleFactor());
      float f3 = getLeft() - i;
      float f4 = getTop() - i;
      float f5 = getLeft();
      float f6;
      if (this.image != null)
      {
        f6 = this.image.getWidth();
        if (AppConfig.scaleEnabled)
          f6 *= this.owner.getScaleFactor();
      }
      else
      {
        f6 = this.sprite.getWidth() * this.owner.getScaleFactor();
      }
      float f7 = f5 + f6 + i;
      f5 = getTop();
      if (this.image != null)
      {
        f6 = this.image.getHeight();
        if (AppConfig.scaleEnabled)
          f6 *= this.owner.getScaleFactor();
      }
      else
      {
        f6 = this.sprite.getHeight() * this.owner.getScaleFactor();
      }
      RectF f = new RectF(f3, f4, f7, f5 + f6 + i);
      bool = f.contains(f1, f2);
    }
    else
    {
      bool = false;
    }
    if (bool)
    {
      if ((paramTouchEvent.isUp()) &&
        (!paramTouchEvent.isMoved()) && (this.bubble != null) && (!this.bubble.visible))
      {
        HelpBubble localHelpBubble = this.bubble;
        localHelpBubble.visible = true;
        localHelpBubble.clicked = false;
        if (localHelpBubble.image != null)
        {
          FlashSprite localFlashSprite = localHelpBubble.image;
          int i = localHelpBubble.showId;
          localFlashSprite.gotoFrameById(i);
          float f3 = localHelpBubble.startX;
          float f4 = localHelpBubble.startY;
          localFlashSprite.setTranslation(f3, f4);
        }
      }
      return true;
    }
    return false;
  }
}
