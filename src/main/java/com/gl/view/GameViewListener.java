package com.gl.view;

/**
 * When set on GameView, each touch asks it for a frame instead of the view rendering itself.
 */
public interface GameViewListener
{
  /**
   * 请求重绘一帧
   */
  public void onRenderRequest();
}
