/*
 * Callback invoked with the Element that was selected.
 */
package com.brilezo.lock.object.listener;

import com.brilezo.lock.object.element.Element;

public abstract interface ItemSelectListener
{
  public abstract void onSelect(Element element);
}
