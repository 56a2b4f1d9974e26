/*
 * Callback that receives an Element together with a Bundle of saved state to restore.
 */
package com.brilezo.lock.object.listener;

import android.os.Bundle;

import com.brilezo.lock.object.element.Element;

public abstract interface StateListener
{
  public abstract void onRestoreState(Element element, Bundle state);
}
