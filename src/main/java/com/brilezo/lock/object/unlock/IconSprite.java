/*
 * Shows an icon for UnlockObject3, either as an animated FlashSprite or, when that is absent, as a
 * static texture drawn at startX/startY minus the offsets and scaled by the owner's factor. A tap
 * on the icon re-arms the linked ToggleSprite, resetting it to its frame and start position so
 * that it handles touches again.
 */
package com.brilezo.lock.object.unlock;

import android.graphics.RectF;

import com.gl.cache.FlashSprite;
import com.gl.render.SpriteRenderer;
import com.gl.texture.TextureSprite;
import com.gl.view.TouchEvent;
import com.brilezo.lock.config.AppConfig;

import javax.microedition.khronos.opengles.GL10;

final class IconSprite {
  TextureSprite iconSprite;
  FlashSprite sprite;
  ToggleSprite toggle;
  float startX;
  float startY;
  float offsetX;
  float offsetY;
  final UnlockObject3 owner;
  int frame;

  IconSprite(UnlockObject3 owner) {
    this.owner = owner;
  }

  private float getIconX() {
    return startX - offsetX;
  }

  private float getIconY() {
    return startY - offsetY;
  }

  final void release() {
    if (sprite != null) {
      sprite.destroy();
      sprite = null;
    }

    if (iconSprite != null) {
      iconSprite.release();
      iconSprite = null;
    }

    toggle = null;
  }

  public final void draw(GL10 gl, SpriteRenderer spriteRenderer) {
    if (sprite != null) {
      sprite.draw(gl, spriteRenderer);
      sprite.advance();
      // A frame named "0" plays through once and then jumps to frame id 1.
      if (sprite.getCurrentFrameName().equals("0")) {
        if (sprite.isLastSubFrame()) {
          sprite.gotoFrameById(1);
        }
      }
    } else {
      if (iconSprite != null) {
        spriteRenderer.drawImage2(gl, iconSprite, getIconX(), getIconY(), owner.getScaleFactor(), owner.getScaleFactor());
      }
    }
  }

  final boolean onTouchEvent(TouchEvent event) {
    // The hit test uses where the gesture started, even for the up event, and the fixed start
    // coordinates rather than a translation.
    float x = event.getDownPoint().x;
    float y = event.getDownPoint().y;
    boolean inside = false;
    if (sprite != null || iconSprite != null) {
      int offset = (int) (16 * owner.getScaleFactor());
      float right;
      if (sprite != null) {
        // The animated sprite's size is scaled only when AppConfig.scaleEnabled is set, while the
        // texture is always scaled; both get a pad of 16 scaled pixels.
        right = getIconX() + sprite.getWidth() * (AppConfig.scaleEnabled ? owner.getScaleFactor() : 1) + offset;
      } else {
        right = getIconX() + iconSprite.getWidth() * owner.getScaleFactor() + offset;
      }

      float bottom;
      if (sprite != null) {
        bottom = getIconY() + sprite.getHeight() * (AppConfig.scaleEnabled ? owner.getScaleFactor() : 1) + offset;
      } else {
        bottom = getIconY() + iconSprite.getHeight() * owner.getScaleFactor() + offset;
      }
      // RectF.contains excludes the right and bottom edges.
      inside = (new RectF(getIconX() - offset, getIconY() - offset, right, bottom)).contains(x, y);
    }
    if (inside) {
      // Only a tap, an up without movement, re-arms an inactive toggle; clearing pressed lets its
      // next release activate it.
      if (event.isUp() && !event.hasMoved() && toggle != null && !toggle.active) {
        toggle.active = true;
        toggle.pressed = false;
        if (toggle.sprite != null) {
          toggle.sprite.gotoFrameById(toggle.frame);
          toggle.sprite.setTranslation(toggle.startX, toggle.startY);
        }
      }

      // Any event inside is consumed, whether or not it is a tap.
      return true;
    }
    return false;
  }

}
