/*
 * Holds a second-stage sprite that IconSprite arms by setting active. While active it consumes
 * touches, and on the first qualifying release it switches to frame index at its start position
 * and marks itself pressed.
 */
package com.brilezo.lock.object.unlock;

import com.gl.cache.FlashSprite;
import com.gl.view.TouchEvent;
import com.brilezo.lock.config.AppConfig;

final class ToggleSprite {
  FlashSprite sprite;
  boolean active;
  boolean pressed;
  int index;
  int frame;
  float startX;
  float startY;
  float offsetX;
  float offsetY;
  final UnlockObject3 owner;

  ToggleSprite(UnlockObject3 owner) {
    this.owner = owner;
  }

  private void activate() {
    pressed = true;
    if (sprite != null) {
      sprite.gotoFrameById(index);
      sprite.setTranslation(startX, startY);
    }
  }

  private float getSpriteX() {
    return sprite.getTranslateX() - offsetX;
  }

  private float getSpriteY() {
    return sprite.getTranslateY() - offsetY;
  }

  final void release() {
    if (sprite != null) {
      sprite.destroy();
      sprite = null;
    }
  }

  final boolean onTouchEvent(TouchEvent event) {
    // An inactive toggle passes every event on.
    if (active) {
      boolean inside = false;
      // The hit test uses the gesture's down point, padded by 16 scaled pixels and inclusive at
      // all edges.
      float x = event.getDownPoint().x;
      float y = event.getDownPoint().y;
      if (sprite != null) {
        int offset = (int) (16 * owner.getScaleFactor());
        boolean flag2;
        if (x >= getSpriteX() - offset) {
          flag2 = x <= getSpriteX() + sprite.getWidth()
              * (AppConfig.scaleEnabled ? owner.getScaleFactor() : 1) + offset;
        } else {
          flag2 = false;
        }

        if (flag2 && (y >= getSpriteY() - offset)) {
          inside = y <= getSpriteY() + sprite.getHeight()
              * (AppConfig.scaleEnabled ? owner.getScaleFactor() : 1) + offset;
        }
      }
      if (inside) {
        // Inside, only an unmoved release activates; a dragged release inside is consumed with no
        // effect.
        if (event.isUp() && !event.hasMoved() && !pressed) {
          activate();
        }
        return true;
      } else if (event.isUp()) {
        if (!pressed) {
          activate();
        }
        return true;
      }
    }
    return false;
  }

}
