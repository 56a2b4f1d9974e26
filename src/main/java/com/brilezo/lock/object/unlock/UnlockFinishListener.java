/*
 * Background task run after a successful unlock gesture. It resets the mic monitor, may play the
 * unlock sound, and advances the help slot counter. It then either toggles off at once in code
 * mode, or waits out the owner's open delay first. It reads and writes package-visible fields of
 * UnlockObject2 directly. Its finally clears unlockMusicRunning so the owner can queue another
 * task.
 */
package com.brilezo.lock.object.unlock;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.storage.LockSettings;
import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.settings.function.DialogUtils;

final class UnlockFinishListener implements RunnerCallback {
		final UnlockObject2 owner;

		UnlockFinishListener(UnlockObject2 unlockObject) {
			this.owner = unlockObject;
		}

		@Override
		public final void execute(Pair pair) {
			try {
				this.owner.timer.reset();
				if (this.owner.musicPlayer != null) {
					try {
						// The sound plays only when sound is enabled in preferences; a playback
						// error is logged and does not stop the rest.
						if (PrefsUtil.isSoundEnabled())
							this.owner.musicPlayer.play();
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				}
				LockSettings settings = new LockSettings(AppConfig.context);
				// Any non-zero code mode skips the open delay and toggles off after a 50 ms pause.
				int codeMode = LockSettings.getCodeMode();
				if (settings.isSlotEnabled(this.owner.getResourceType())) {
					int count = settings.getSlotValue(this.owner.getResourceType());
					count++;
					// The stored value counts up toward zero, and the slot stays enabled while the
					// new count is at most 0. For example, -3 becomes -2 and stays enabled, while
					// 0 becomes 1 and disables the slot.
					boolean stillEnabled = count <= 0 ? true : false;
					settings.setSlotEnabled(this.owner.getResourceType(), stillEnabled);
					settings.setSlotValue(this.owner.getResourceType(), count);

					// When the slot turns off, the help sprite and title are released so they stop
					// drawing at once.
					if (!stillEnabled) {
						if (this.owner.helpObject != null) {
							this.owner.helpObject.release();
							this.owner.helpObject = null;
						}
						if (this.owner.helpTitleObject != null) {
							this.owner.helpTitleObject.release();
							this.owner.helpTitleObject = null;
						}
					}
				}
				if (codeMode != 0) {
					try {
						Thread.sleep(50L);
					} catch (Exception ignored) {
					}
					this.owner.slideListener.onToggle(false);
					settings.release();
					return;
				}
				settings.release();
				this.owner.running = false;
				if (this.owner.openDelay > 0L) {
					try {
						long start = System.currentTimeMillis();
						byte tries = 0;
						// Sleeps in 10 ms steps for at most openDelay ms. The first three steps
						// force running false, so only a later change of owner.running to true
						// ends the wait early.
						while (((!this.owner.running)
								|| ((this.owner.running) && (tries < 3)))
								&& (System.currentTimeMillis() - start < this.owner.openDelay)) {
							Thread.sleep(10L);
							if (tries < 3) {
								this.owner.running = false;
								tries = (byte) (tries + 1);
							}
						}
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				}
				// If visible3 was cleared in the meantime, for example by setPaused, no toggle is
				// sent.
				if (!this.owner.visible3)
					return;
				this.owner.slideListener.onToggle(false);
				this.owner.endTime = System.currentTimeMillis();
				if ((AppConfig.debug) && (false)) {
					long elapsed = this.owner.endTime - this.owner.startTime;
					DialogUtils.showToast(AppConfig.context, "used time on unlocking:" + elapsed);
				}
				return;
			} catch (Exception exception) {
				exception.printStackTrace();
			} finally {
				// Runs even after an exception, so onTouchEvent can submit a new finish task.
				this.owner.unlockMusicRunning = false;
			}
		}
	}
