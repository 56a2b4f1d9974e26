/*
 * Runs an UnlockScape's unlock side effects: it stamps start and end times, plays the open sound
 * when PrefsUtil reports sound enabled, switches the slide listener off, and advances the
 * resource's slot counter, releasing the owner's help sprite and title once the counter turns
 * positive.
 */
package com.brilezo.lock.object.unlock;

import com.brilezo.lock.config.AppConfig;
import com.telmerex.flocker.common.PrefsUtil;
import com.brilezo.lock.storage.LockSettings;
import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;

final class UnlockScapeTask implements RunnerCallback {
    final UnlockScape owner;

    UnlockScapeTask(UnlockScape scape) {
        owner = scape;
    }

    @Override
    public final void execute(final Pair queue) {
        try {
            owner.startTime = System.currentTimeMillis();
            if (owner.soundPlayer != null && PrefsUtil.isSoundEnabled())
                owner.soundPlayer.play();

            if (owner.slideListener != null)
                owner.slideListener.onToggle(false);

            final LockSettings settings = new LockSettings(AppConfig.context);
            if (settings.isSlotEnabled(owner.getResourceType())) {
                // The slot stays enabled only while the incremented value is 0 or less: a stored
                // -2 becomes -1 and stays enabled, while a stored 0 becomes 1, which disables the
                // slot and removes the help.
                final int i = settings.getSlotValue(owner.getResourceType()) + 1;
                settings.setSlotEnabled(owner.getResourceType(), i <= 0);
                settings.setSlotValue(owner.getResourceType(), i);
                if (i > 0) {
                    if (owner.helpSprite != null) {
                        owner.helpSprite.release();
                        owner.helpSprite = null;
                    }

                    if (owner.helpTitleSprite != null) {
                        owner.helpTitleSprite.release();
                        owner.helpTitleSprite = null;
                    }
                }
            }

            settings.release();
            owner.endTime = System.currentTimeMillis();

        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
