package com.brilezo.lock.object.unlock;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.storage.LockSettings;
import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;
import com.brilezo.lock.util.Logger;

/**
 * Unlock task of the old "common" slide unlock (UnlockObject): plays the open sound, counts one more use of the help
 * slot (the help hint goes once it has been used), then unlocks.
 */
final class UnlockCommonTask implements RunnerCallback {
    final UnlockObject owner;

    UnlockCommonTask(UnlockObject owner) {
        this.owner = owner;
    }

    @Override
    public final void execute(Pair result) {
        try {
            if (owner.mMOpenPlayer != null) {
                owner.playOpenSound();
            }
            LockSettings settings = new LockSettings(AppConfig.context);
            if (settings.isSlotEnabled(owner.getResourceType())) {
                int slot = settings.getSlotValue(owner.getResourceType()) + 1;
                // The slot stays enabled only while the counter is still at most 0 after the
                // increment: -1 becomes 0 and stays on, 0 becomes 1 and switches it off.
                boolean enabled = slot <= 0;
                settings.setSlotEnabled(owner.getResourceType(), enabled);
                settings.setSlotValue(owner.getResourceType(), slot);
                if (!enabled) {
                    if (owner.mHelp != null) {
                        owner.mHelp.release();
                        owner.mHelp = null;
                    }
                    if (owner.mHelpTitle != null) {
                        owner.mHelpTitle.release();
                        owner.mHelpTitle = null;
                    }
                }
            }
            settings.release();
            owner.slideListener.onToggle(false);
            owner.endTime = System.currentTimeMillis();
        } catch (Exception e) {
            Logger.logException(e);
            e.printStackTrace();
        }
    }
}
