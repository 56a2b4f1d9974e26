/*
 * Callback that computes an integer size from three integers, takes thumbnail data and per-element
 * labels, and releases its resources.
 */
package com.brilezo.lock.object.listener;

import com.brilezo.lock.bean.ThumbnailBean;
import com.brilezo.lock.object.element.Element;

public abstract interface ThumbnailListener
{
  public abstract int computeSize(int first, int second, int third);

  public abstract void release();

  public abstract void setLabel(Element element, String label);

  public abstract void setThumbnail(ThumbnailBean thumbnail);
}
