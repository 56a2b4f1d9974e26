/*
 * Timer listener for the slot 1 banner task: each trigger asks the shared BannerManager to load
 * position 1, printing any error.
 */
package com.brilezo.lock.net;

import com.brilezo.lock.event.CountdownTask;
import com.brilezo.lock.event.TaskListener;

final class AppInsideBannerCallback
  implements TaskListener
{
  @Override
  public final void onTrigger(CountdownTask task)
  {
    try
    {
      BannerManager.getInstance().loadBanners(1);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
