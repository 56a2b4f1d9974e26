/*
 * Callback for touch gestures: down, up, cancel, and scrolls reported as x and y deltas.
 */
package com.brilezo.lock.object.listener;

public abstract interface TouchListener
{
  public abstract void onScroll(float dx, float dy);

  public abstract void onTouchCancel();

  public abstract void onTouchDown();

  public abstract void onTouchUp();
}
