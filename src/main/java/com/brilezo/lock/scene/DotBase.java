/*
 * Holds one dot's position, sizes and highlight animation: select and deselect set a target level
 * and a per-frame step, and PatternView.onDrawFrame moves progress toward that target.
 */
package com.brilezo.lock.scene;

abstract class DotBase {
  final PatternView pattern;
  /**
   * 圆点的坐标
   */
  float x;
  float y;
  boolean lit;
  /**
   * 圆点的半径
   */
  float radius;
  /**
   * 点击半径
   */
  float hitRadius;
  float imageRadius;

  boolean fadingOut;
  boolean selecting;
  float progress;
  float target;
  float step;

  boolean selectedState;

  DotBase(final PatternView pattern) {
    this.pattern = pattern;
  }


  final boolean hitTest(float x, float y) {
    return x >= this.x - radius && x <= this.x + radius && y >= this.y - radius && y <= this.y + radius;
  }

  /**
   * Eases progress down to 0.3 over ten frames, e.g. from 0.5 with step 0.02; from 0, or when the
   * step would be under 0.0001, it snaps to 0 and stops animating.
   */
  final void select() {
    lit = true;
    selectedState = true;
    fadingOut = false;
    selecting = true;
    target = 0.3f;
    if (progress > 0) {
      step = (progress - target) / 10;
      if (step < 0.0001f) {
        step = 0;
        progress = 0;
        selecting = false;
      }
    } else {
      step = 0;
      progress = 0;
      selecting = false;
    }
  }

  /**
   * Eases progress up to 0.5 over five frames, e.g. from 0.3 with step 0.04; at or above 0.5 it
   * snaps there without a fade.
   */
  final void deselect() {
    selectedState = false;
    fadingOut = true;
    selecting = false;
    target = 0.5f;
    if (progress < target) {
      step = (target - progress) / 5;
      if (step < 0.0001f) {
        progress = 0.5f;
        step = 0;
        fadingOut = false;
      }
    } else {
      progress = 0.5f;
      fadingOut = false;
    }
  }
}
