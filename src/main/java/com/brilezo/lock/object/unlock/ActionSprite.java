/*
 * Drives one movable, animated FlashSprite inside an UnlockObject3, with two behaviours chosen by
 * owner.modeGroup. In group mode a touch landing on the sprite applies the links and starts a
 * timed animation. With a positive repeat the sprite also shifts by stepX/stepY, then steps back
 * before an idle frame returns. Otherwise the sprite is dragged along the axis set by direction,
 * and reaching the bound rectangle counts as an open and applies the links. After owner.helpCount
 * milliseconds it then eases back to startX/startY over five draws. onTouchEvent and draw share
 * the dragging, finished, returning, count and steps flags, so a sequence started by a touch only
 * advances as draw keeps being called.
 */
package com.brilezo.lock.object.unlock;

import android.graphics.RectF;

import com.gl.cache.FlashSprite;
import com.gl.render.SpriteRenderer;
import com.gl.view.TouchEvent;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.json.ActionLinkBean;
import com.brilezo.lock.util.AppUtils;
import com.telmerex.flocker.common.PrefsUtil;

import javax.microedition.khronos.opengles.GL10;

final class ActionSprite {
  FlashSprite sprite;
  boolean enabled;
  float startX;
  float startY;
  float offsetX;
  float offsetY;
  boolean dragging;
  boolean finished;
  boolean returning;
  /**
   * 1 allows only upward drags (negative y), 2 only downward, 3 only leftward and 4 only
   * rightward; any other value leaves both axes free.
   */
  byte direction;
  /**
   * Target rectangle in translation coordinates; a drag completes once the sprite's translation
   * point lies inside it. RectF.contains rejects an empty rectangle, so a zero width or height
   * never completes a drag.
   */
  float boundLeft;
  float boundTop;
  float boundWidth;
  float boundHeight;
  int spriteId;
  int defaultFrame;
  int currentId;
  int[] frames;
  float stepX;
  float stepY;
  /**
   * In group mode count tallies draw calls against repeat; with repeat 0 the animation runs to its
   * last sub-frame and the sprite is not shifted.
   */
  int count;
  int repeat;
  /**
   * Remaining easing steps of the trip home; draw and onTouchEvent set it to 5 and draw counts it
   * down.
   */
  int steps;
  final UnlockObject3 owner;
  TaskCallback helper;
  /**
   * Time of the last press or release; 0 means unset, and draw fills it in before measuring
   * owner.helpCount.
   */
  long lastTime;
  ActionLinkBean[] links;
  /**
   * Indexes owner.midAnimations, so it must stay below that array's length whenever the array is
   * present.
   */
  byte linkIndex;

  public ActionSprite(UnlockObject3 owner) {
    this.owner = owner;
    lastTime = 0;
    enabled = true;
    // -1 means no frame chosen; showFrame prefers currentId when it is not negative, and startMove
    // sets dragging only when gotoFrameById reports success.
    spriteId = -1;
    currentId = -1;

  }

  private boolean isInside(float x, float y) {
    if (sprite == null)
      return false;

    // In topDown4 layouts the touch y is reduced by AppConfig.topOffset before the comparison.
    if (owner.topDown4)
      y -= AppConfig.topOffset;

    boolean inside = false;
    // the touch area is padded by 16 scaled pixels on every side
    int offset = (int) (16 * owner.getScaleFactor());

    float left = getSpriteX() - offset;
    // Size is multiplied by the scale factor only when AppConfig.scaleEnabled is set, and all
    // edges are inclusive. Example: scale 1.5 gives a pad of 24, so a 100-wide sprite at x 10
    // accepts x from -14 to 184.
    float right = getSpriteX() + sprite.getWidth() * (AppConfig.scaleEnabled ? owner.getScaleFactor() : 1) + offset;
    float top = getSpriteY() - offset;
    float bottom = getSpriteY() + sprite.getHeight() * (AppConfig.scaleEnabled ? owner.getScaleFactor() : 1) + offset;

    if (x >= left && x <= right && y >= top && y <= bottom) {
      inside = true;
    }

    return inside;
  }

  private boolean inRect(float x, float y) {
    return (new RectF(boundLeft, boundTop, boundLeft + boundWidth, boundTop + boundHeight)).contains(x, y);
  }

  private void startMove() {
    if (sprite != null && sprite.gotoFrameById(spriteId)) {
      dragging = true;
    }
  }

  private void showFrame() {
    if (sprite != null) {
      sprite.gotoFrameById(currentId >= 0 ? currentId : spriteId);
    }
  }

  private float getSpriteX() {
    return sprite.getTranslateX() - offsetX;
  }

  private float getSpriteY() {
    return sprite.getTranslateY() - offsetY;
  }

  /**
   * Starts an interaction: restarts the timer, plays the mid animation for linkIndex when sound is
   * on, switches to the spriteId frame and resets count for group-mode tallying.
   */
  private void onPress() {
    lastTime = System.currentTimeMillis();
    if (helper != null) {
      helper.onStart();
    }
    if (owner.midAnimations != null) {
      if (owner.midAnimations[linkIndex] != null) {
        if (PrefsUtil.isSoundEnabled()) {
          owner.midAnimations[linkIndex].play();
        }
      }
    }
    startMove();
    count = 0;
  }

  /**
   * Completes a drag. Restarting the timer here makes the helpCount wait count from release.
   * Setting returning makes onTouchEvent ignore input until draw has moved the sprite home.
   */
  private void onRelease() {
    owner.openedCount++;
    lastTime = System.currentTimeMillis();

    if (helper != null) {
      helper.onFinish();
    }
    returning = true;
    dragging = false;
    showFrame();
    UnlockObject3.applyOpenLinks(owner, links);
  }

  /**
   * Once the sprite is null, draw and onTouchEvent do nothing.
   */
  final void release() {
    if (sprite != null) {
      sprite.destroy();
      sprite = null;
    }
    helper = null;
  }

  public final void draw(GL10 gl, SpriteRenderer spriteRenderer) {
    if (sprite != null) {
      sprite.draw(gl, spriteRenderer);
      // With helpCount 0 the animation halts on its last sub-frame instead of advancing.
      if ((owner.helpCount == 0 && !sprite.isLastSubFrame()) || owner.helpCount != 0) {
        sprite.advance();
      }

      if (owner.modeGroup) {
        if (dragging) {
          // count is only incremented when repeat is positive and helpCount is non-zero, because
          // the earlier tests short-circuit. Example: with repeat 3 the first two draws do
          // nothing, and from the third on the sprite shifts each draw until helpCount ms after
          // the press.
          if (!finished && (repeat == 0 || owner.helpCount == 0 || ++count >= repeat)) {
            if (((repeat == 0 || owner.helpCount == 0) && sprite.isLastSubFrame()) || (repeat > 0 && count >= repeat)) {
              if (owner.helpCount != 0) {
                if (lastTime == 0l) {
                  lastTime = System.currentTimeMillis();
                }
                long elapsed = System.currentTimeMillis() - lastTime;
                if (elapsed >= owner.helpCount) {
                  finished = true;
                  // Resetting count to repeat makes the return branch undo the shifts: with repeat
                  // 3 it moves back at counts 2 and 1 and snaps to the start at 0.
                  count = repeat;
                  showFrame();
                }
              } else if (repeat > 0) {
                finished = true;
                count = repeat;
                showFrame();
              }
            }
            if (repeat > 0) {
              sprite.setTranslation(sprite.getTranslateX() + stepX, sprite.getTranslateY() + stepY);
            }
          } else if (finished) {
            if (repeat > 0 && --count > 0) {
              sprite.setTranslation(sprite.getTranslateX() - stepX, sprite.getTranslateY() - stepY);
            } else if ((repeat == 0 && sprite.isLastSubFrame()) || (repeat > 0 && count <= 0)) {
              // Back home: restoring the idle frame and clearing dragging lets onTouchEvent accept
              // the next press.
              sprite.setTranslation(startX, startY);
              dragging = false;
              count = 0;
              playFrame();
              if (helper != null) {
                helper.onStop();
              }
              finished = false;
            }
          }
        } else if (sprite.isLastSubFrame() && frames != null) {
          playFrame();
        }
      } else {
        if (returning) {
          if (owner.helpCount != 0) {
            if (lastTime == 0l) {
              lastTime = System.currentTimeMillis();
            }
            long elapsed = System.currentTimeMillis() - lastTime;
            // Once helpCount ms have passed since release, the sprite starts a five-step return on
            // the spriteId frame.
            if (elapsed >= owner.helpCount) {
              finished = true;
              returning = false;
              steps = 5;
              startMove();
              if (helper != null) {
                helper.onStop();
              }
            }
          }
        } else if (finished) {
          if (steps > 0) {
            // Each draw moves 1/steps of the remaining distance, giving equal strides: from 100 px
            // away it goes to 80, 60, 40, 20 and 0, and the next draw snaps and resets.
            float x = (sprite.getTranslateX() - startX) / steps;
            float y = (sprite.getTranslateY() - startY) / steps;
            steps--;
            sprite.setTranslation(sprite.getTranslateX() - x,
                sprite.getTranslateY() - y);
          } else {
            finished = false;
            dragging = false;
            sprite.setTranslation(startX, startY);
            playFrame();
          }
        } else if (!dragging && sprite.isLastSubFrame() && frames != null) {
          playFrame();
        }
      }
    }
  }

  final boolean onTouchEvent(TouchEvent event) {
    if (!enabled) {
      return false;
    }
    if (sprite != null) {
      if (owner.modeGroup) {
        if (dragging) {
          return false;
        }
        // A press both starts the animation and applies the links at once; the dragging check
        // above blocks re-triggering until the sequence ends.
        if (event.isDown() && isInside(event.getDownPoint().x, event.getDownPoint().y)) {
          onPress();
          UnlockObject3.applyOpenLinks(owner, links);
          return true;
        }
        // With a single item, sliding onto the sprite also triggers it.
        if (owner.itemSize == 1) {
          if (event.isMoved() && isInside(event.getPoint().x, event.getPoint().y)) {
            onPress();
            UnlockObject3.applyOpenLinks(owner, links);
            return true;
          }
        }
      } else {
        // Input is ignored while the sprite is on its way home.
        if (finished || returning) {
          return false;
        }
        if (dragging) {
          if (event.isMoved()) {
            float offset = event.getDeltaX(), newOffset = event.getDeltaY();
            // the direction limits the drag to one axis and one sense
            if (direction == 1) {
              if (newOffset > 0) {
                newOffset = 0;
              }
              offset = 0;
            } else if (direction == 2) {
              if (newOffset < 0) {
                newOffset = 0;
              }
              offset = 0;
            } else if (direction == 3) {
              if (offset > 0) {
                offset = 0;
              }
              newOffset = 0;
            } else if (direction == 4) {
              if (offset < 0) {
                offset = 0;
              }
              newOffset = 0;
            }
            sprite.setTranslation(sprite.getTranslateX() + offset, sprite.getTranslateY() + newOffset);
            // Reaching the bound rectangle mid-drag completes it at once; the branch for the
            // direction snaps the moving axis to boundTop or boundLeft when the sprite lies past
            // that edge.
            if (inRect(sprite.getTranslateX(), sprite.getTranslateY())) {
              if (direction == 1) {
                if (sprite.getTranslateY() < boundTop) {
                  sprite.setTranslation(sprite.getTranslateX(), boundTop);
                }
              } else if (direction == 2) {
                if (sprite.getTranslateY() > boundTop) {
                  sprite.setTranslation(sprite.getTranslateX(), boundTop);
                }
              } else if (direction == 3) {
                if (sprite.getTranslateX() < boundLeft) {
                  sprite.setTranslation(boundLeft, sprite.getTranslateY());
                }
              } else if (direction == 4) {
                if (sprite.getTranslateX() > boundLeft) {
                  sprite.setTranslation(boundLeft, sprite.getTranslateY());
                }
              }
              onRelease();
            }
            return true;
          } else if (event.isUp()) {
            // Released short of the rectangle the sprite eases back over five draws; released
            // inside, it is snapped and completed as on a move.
            if (!inRect(sprite.getTranslateX(), sprite.getTranslateY())) {
              finished = true;
              steps = 5;
              startMove();
            } else {

              if (direction == 1) {
                if (sprite.getTranslateY() < boundTop) {
                  sprite.setTranslation(sprite.getTranslateX(), boundTop);
                }
              } else if (direction == 2) {
                if (sprite.getTranslateY() > boundTop) {
                  sprite.setTranslation(sprite.getTranslateX(), boundTop);
                }
              } else if (direction == 3) {
                if (sprite.getTranslateX() < boundLeft) {
                  sprite.setTranslation(boundLeft, sprite.getTranslateY());
                }
              } else if (direction == 4) {
                if (sprite.getTranslateX() > boundLeft) {
                  sprite.setTranslation(boundLeft, sprite.getTranslateY());
                }
              }
              onRelease();
            }
            dragging = false;
            return true;
          }

          return false;
        }
        // A down or a move landing on the sprite starts a drag, so sliding onto it from elsewhere
        // also grabs it.
        if (event.isDown() && isInside(event.getDownPoint().x, event.getDownPoint().y)) {
          onPress();
          return true;
        }
        if (event.isMoved() && isInside(event.getPoint().x, event.getPoint().y)) {
          onPress();
          return true;
        }
      }
    }
    return false;
  }

  final void playFrame() {
    if (sprite != null) {
      if (frames != null) {
        // The index comes from AppUtils.randomAbs given the array length; without frames the
        // defaultFrame is shown.
        int index = AppUtils.randomAbs(frames.length);
        sprite.gotoFrameById(frames[index]);
      } else {
        sprite.gotoFrameById(defaultFrame);
      }
    }
  }

}
