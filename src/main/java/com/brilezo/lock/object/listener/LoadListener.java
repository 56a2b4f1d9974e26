/*
 * Single-method callback; EffectSprite calls load on detach when weather is shown and not paused.
 */
package com.brilezo.lock.object.listener;

public abstract interface LoadListener
{
  public abstract void load();
}
