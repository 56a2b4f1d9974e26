package com.brilezo.lock.object.unlock;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.audio.SoundPlayer;
import com.brilezo.lock.storage.LockSettings;
import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;
import com.brilezo.lock.util.Logger;

final class LockTask implements RunnerCallback {
    final UnlockObject3 controller;

    LockTask(UnlockObject3 controlle) {
        this.controller = controlle;
    }

    @Override
    public final void execute(Pair result) {
        try {
            if (controller.midOpenAnimation != null) {
                UnlockObject3.access$2700(controller);
            }
            if (controller.openLinks != null) {
                UnlockObject3.access$1800(controller, controller.openLinks);
            }
            LockSettings settings = new LockSettings(AppConfig.context);
            int passwordValue = LockSettings.getCodeMode();
            if (settings.isSlotEnabled(controller.getResourceType())) {
                int slot = settings.getSlotValue(controller.getResourceType()) + 1;
                boolean enabled = slot <= 0;
                settings.setSlotEnabled(controller.getResourceType(), enabled);
                settings.setSlotValue(controller.getResourceType(), slot);
                if (!enabled) {
                    if (controller.helpObject != null) {
                        controller.helpObject.hide();
                        UnlockObject3.access$3000(controller);
                    }
                    if (controller.helpTitleObject != null) {
                        controller.helpTitleObject.hide();
                        UnlockObject3.access$3200(controller);
                    }
                }
            }
            if (passwordValue != 0) {
                try {
                    Thread.sleep(50);
                } catch (Exception e) {
                }
                controller.slideListener.setEnabled(false);
                settings.release();

            } else {
                settings.release();
                controller.running = false;
                if (controller.openDelay > 0) {
                    try {
                        long startTime = System.currentTimeMillis();
                        int number = 0;
                        // wait up to openDelay; the first three running signals are reset and ignored
                        while (true) {
                            if ((controller.running) && (!(controller.running) || (number >= 3))
                                    || (System.currentTimeMillis() - startTime >= controller.openDelay)) {
                                break;
                            }
                            Thread.sleep(10);
                            if ((number < 3)) {
                                controller.running = false;
                                number = (byte) (number + 1);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                controller.slideListener.setEnabled(false);
                if (controller.midAnimations != null) {
                    SoundPlayer[] players;
                    int k = (players = controller.midAnimations).length;
                    for (int j = 0; j < k; j++) {
                        SoundPlayer blurView = players[j];
                        if (blurView != null){
                            blurView.stop();
                        }
                    }
                }
                controller.endTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
           Logger.logException(e);
            e.printStackTrace();
        }
    }
}
