/*
 * Receives notice of an added Element and messages carrying an integer code and a payload.
 */
package com.brilezo.lock.object.listener;

import com.brilezo.lock.object.element.Element;

public abstract interface EventListener
{
  public abstract void onItemAdded(Element element);

  public abstract void onMessage(int what, Object data);
}
