/*
 * Callback that maps an array of action link beans to a map from each linked Element to a string.
 */
package com.brilezo.lock.object.listener;

import com.brilezo.lock.object.element.Element;
import com.brilezo.lock.object.json.ActionLinkBean;

import java.util.Map;

public abstract interface ActionLinkResolver
{
  public abstract Map<Element, String> resolveActionMap(ActionLinkBean[] actionLinks);
}
