/*
 * Callback for frame links: it is told when arrays of action links are added or removed, and when
 * a frame link is selected, optionally with an index.
 */
package com.brilezo.lock.object.listener;

import com.brilezo.lock.object.json.ActionLinkBean;
import com.brilezo.lock.object.json.FrameLinkBean;

public abstract interface FrameLinkListener
{
  public abstract void onActionsAdded(ActionLinkBean[] actionLinks);

  public abstract void onActionsRemoved(ActionLinkBean[] actionLinks);

  public abstract void onFrameSelected(FrameLinkBean frameLink);

  public abstract void onFrameSelectedAt(FrameLinkBean frameLink, int index);
}
