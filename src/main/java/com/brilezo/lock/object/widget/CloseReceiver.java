/*
 * Listens for the close-sprite broadcast and has its ShareRemindSprite reply through
 * sendCloseBroadcast; other actions are ignored and any failure is only logged.
 */
package com.brilezo.lock.object.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CloseReceiver extends BroadcastReceiver
{
  final ShareRemindSprite sprite;

  CloseReceiver(ShareRemindSprite shareRemindSprite)
  {
    this.sprite = shareRemindSprite;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    try
    {
      if (intent.getAction().equals("com.brilezo.lock.close.sprite.message")) {
        this.sprite.sendCloseBroadcast();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
