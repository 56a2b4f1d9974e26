/*
 * Performs the unlock sequence for an UnlockFrame: it releases the mid sound, starts or stops the
 * frames depending on staticFrame, and advances the slot counter, dropping the help items once the
 * counter turns positive. In code mode 0 it may wait up to openDelay, then switches the slide
 * listener off only if the frame is still visible; any other mode switches it off at once.
 * finishUnlock runs in every case.
 */
package com.brilezo.lock.object.unlock;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.storage.LockSettings;
import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;
import com.telmerex.flocker.settings.function.DialogUtils;

final class UnlockTask implements RunnerCallback {
    final UnlockFrame owner;

    UnlockTask(UnlockFrame frame) {
        owner = frame;
    }

    @Override
    public final void execute(final Pair queue) {
        try {
            if (owner.midSound != null)
                UnlockFrame.releaseMidSound(owner);

            if (owner.staticFrame)
                UnlockFrame.startFrames(owner, owner.frames);
            else
                UnlockFrame.stopFrames(owner);

            final LockSettings settings = new LockSettings(AppConfig.context);
            final int codeMode = LockSettings.getCodeMode();
            if (settings.isSlotEnabled(owner.getResourceType())) {
                // Same rule as UnlockScapeTask: the slot stays enabled only while the incremented
                // value is 0 or less, so a stored 0 becomes 1 and disables it.
                final int i = settings.getSlotValue(owner.getResourceType()) + 1;
                settings.setSlotEnabled(owner.getResourceType(), i <= 0);
                settings.setSlotValue(owner.getResourceType(), i);
                if (i > 0) {
                    if (owner.helpItem != null) {
                        owner.helpItem.release();
                        UnlockFrame.clearHelpItem(owner);
                    }

                    if (owner.helpTitleItem != null) {
                        owner.helpTitleItem.release();
                        UnlockFrame.clearHelpTitleItem(owner);
                    }
                }
            }

            if (codeMode == 0) {
                settings.release();
                owner.running = false;
                // The wait polls every 10 ms, so an openDelay of 500 allows about 50 polls before
                // it ends on time.
                if (owner.openDelay > 0L) {
                    try {
                        final long now = System.currentTimeMillis();
                        // The running flag is cleared on the first three polls; after that the wait
                        // ends as soon as it is set again or openDelay has passed.
                        byte tries = 0;
                        while ((!owner.running || (owner.running && tries < 3))
                                && System.currentTimeMillis() - now < owner.openDelay) {
                            Thread.sleep(10L);
                            if (tries < 3) {
                                owner.running = false;
                                tries = (byte) (tries + 1);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Returning here skips the listener toggle and the end time, but the finally block
                // still calls finishUnlock.
                if (!owner.visible3)
                    return;

                owner.slideListener.onToggle(false);
                owner.endTime = System.currentTimeMillis();
                if (AppConfig.debug & false) {
                    final long used = owner.endTime - owner.startTime;
                    DialogUtils.showToast(AppConfig.context, "used time on unlocking:" + used);
                }

            } else {
                owner.slideListener.onToggle(false);

                settings.release();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after success, after the early return and after any exception, so the frame is
            // always finished.
            UnlockFrame.finishUnlock(owner);
        }
    }
}
