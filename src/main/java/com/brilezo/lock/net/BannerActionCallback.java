/*
 * Pool job holding a BannerManager and a slot number; when run, it ignores its argument and has
 * the manager request banners for that slot.
 */
package com.brilezo.lock.net;

import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;

final class BannerActionCallback
  implements RunnerCallback
{
  final BannerManager owner;
  final int position;

  BannerActionCallback(BannerManager manager, int position)
  {
    this.owner = manager;
    this.position = position;
  }

  @Override
  public final void execute(Pair pair)
  {
    BannerManager.fetchBanners(this.owner, this.position);
  }
}
