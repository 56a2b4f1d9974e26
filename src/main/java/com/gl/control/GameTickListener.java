/*
 * Callback for per-tick updates and for replacement of the active view.
 */
package com.gl.control;

import com.gl.view.GameView2;

public interface GameTickListener
{
  /**
   * 每次tick时调用此方法
   */
  public void onTick(long now);

  /**
   * View被改变时调用此接口
   */
  public void onViewChanged(GameView2 view);
}
