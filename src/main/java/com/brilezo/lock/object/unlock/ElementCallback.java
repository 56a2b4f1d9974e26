/*
 * Callbacks through which unlock elements report finishing, returning home, and prompt an all-done
 * check.
 */
package com.brilezo.lock.object.unlock;

abstract interface ElementCallback
{
  public abstract void onElementDone();

  public abstract void onElementReset();

  public abstract void checkAllDone();
}
