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
    float touchX = paramTouchEvent.getPoint().x;
    float touchY = paramTouchEvent.getPoint().y;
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
      RectF hitRect = new RectF(left, top, right, origin + size + margin);
      bool = hitRect.contains(touchX, touchY);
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
          int showId = localHelpBubble.showId;
          localFlashSprite.gotoFrameById(showId);
          float startX = localHelpBubble.startX;
          float startY = localHelpBubble.startY;
          localFlashSprite.setTranslation(startX, startY);
        }
      }
      return true;
    }
    return false;
  }
}
