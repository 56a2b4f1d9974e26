/*
 * A grid dot that adds its grid index and the top and bottom edges used to clamp the drag line.
 */
package com.brilezo.lock.scene;

final class Dot extends DotBase {
  final PatternView owner;
  int index;

  Dot(PatternView patternView) {
    super(patternView);
    this.owner = patternView;
  }

  final float getTop() {
    return y - radius;
  }

  final float getBottom() {
    return y + radius;
  }
}
