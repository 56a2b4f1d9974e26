/*
 * Callback exposing two no-argument hooks for update and refresh notices.
 */
package com.brilezo.lock.object.listener;

public abstract interface RefreshListener
{
  public abstract void onUpdate();

  public abstract void refresh();
}
