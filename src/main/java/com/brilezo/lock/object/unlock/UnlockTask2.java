/*
 * Finishes an unlock on the task pool after UnlockCallback2 submits it. It plays the opening sound
 * when sound is enabled, advances this resource's help slot counter, then toggles the owner's
 * slide listener. With a code mode other than 0 it toggles after 50 ms. With mode 0 it first waits
 * up to openDelay, which a touch can cut short, and then records endTime. Any exception is logged
 * and the task ends.
 */
package com.brilezo.lock.object.unlock;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.storage.LockSettings;
import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.common.PrefsUtil;

final class UnlockTask2 implements RunnerCallback
{
  final UnlockElementObject owner;

  UnlockTask2(UnlockElementObject owner)
  {
    this.owner = owner;
  }

  @Override
  public final void execute(Pair pair)
  {
    try
    {
      if (this.owner.midOpenPlayer != null)
      {
        try
        {
          if (PrefsUtil.isSoundEnabled())
            this.owner.midOpenPlayer.play();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      LockSettings settings = new LockSettings(AppConfig.context);
      int codeMode = LockSettings.getCodeMode();
      int p = this.owner.getResourceType();
      boolean visible = settings.isSlotEnabled(p);
      if (visible)
      {
        int i = settings.getSlotValue(this.owner.getResourceType());
        i += 1;

        // The stored value is incremented first, and help stays enabled only while it is still 0
        // or less. For example, -1 becomes 0 and stays enabled, while 0 becomes 1 and frees the
        // help bubble and title.
        boolean enabled = i <= 0;
        settings.setSlotEnabled(this.owner.getResourceType(), enabled);
        settings.setSlotValue(this.owner.getResourceType(), i);
        if (!enabled) {
          if (this.owner.helpBubble != null)
          {
            this.owner.helpBubble.release();
            this.owner.helpBubble = null;
          }
          if (this.owner.helpTitle != null)
          {
            this.owner.helpTitle.release();
            this.owner.helpTitle = null;
          }
        }
      }
      if (codeMode != 0) {
        try {
          Thread.sleep(50L);
        } catch (Exception e) {
        }
        // slideListener was non-null when UnlockCallback2 submitted this task.
        this.owner.slideListener.onToggle(false);
        settings.release();
      }
      else {
        settings.release();
        // Cleared so that only a down seen by onTouchEvent during this wait sets it again.
        this.owner.running = false;
        if (this.owner.openDelay > 0) {
          try {
            long t = System.currentTimeMillis();
            byte b = 0;
            // wait out the open delay; a touch seen after the first three polls ends it early
            while (((!this.owner.running) || ((this.owner.running) && (b < 3)))
              && (System.currentTimeMillis() - t < this.owner.openDelay)) {
              Thread.sleep(10L);
              if (b >= 3)
                continue;
              this.owner.running = false;
              b = (byte) (b + 1);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        this.owner.slideListener.onToggle(false);
        this.owner.endTime = System.currentTimeMillis();
      }
    } catch (Exception e) {
      Logger.logException(e);
      e.printStackTrace();
    }
  }
}
