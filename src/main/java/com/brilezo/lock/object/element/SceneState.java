/*
 * Holds a parsed scene root bean and an integer state that reset sets to 111 and getState reads
 * back.
 */
package com.brilezo.lock.object.element;

import com.brilezo.lock.object.json.SenceRootBean;

public final class SceneState
{
  public SenceRootBean rootBean;
  private int state;

  public final int getState()
  {
    return this.state;
  }

  public final void reset()
  {
    this.state = 111;
  }
}
