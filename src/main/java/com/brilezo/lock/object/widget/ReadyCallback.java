/*
 * Runs the owner's ready sequence in a fixed order: app positions, then all item states, then app
 * icons; an exception is logged and skips the remaining steps.
 */
package com.brilezo.lock.object.widget;

import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;
import com.brilezo.lock.util.Logger;

final class ReadyCallback implements RunnerCallback {
    final QuickSettingsView owner;
    ReadyCallback(QuickSettingsView owner){
        this.owner = owner;
    }
    @Override
    public final  void execute(Pair extra){
        try {
            QuickSettingsView.loadAppPositions(owner);
            QuickSettingsView.refreshAllStates(owner);
            owner.loadAppIcons();
        } catch (Exception e) {
            Logger.logException(e);
            e.printStackTrace();
        }
    }
}
