/*
 * Listener for the periodic update countdown task; each trigger starts fetchUpdate with no
 * listener, so a found update is announced by notification.
 */
package com.brilezo.lock.net;

import com.brilezo.lock.event.CountdownTask;
import com.brilezo.lock.event.TaskListener;

final class UpdateTaskCallback implements TaskListener {
    final UpdateChecker owner;

    UpdateTaskCallback(UpdateChecker checker) {
        owner = checker;
    }

    @Override
    public void onTrigger(CountdownTask countdownTask) {
        owner.fetchUpdate(null);
    }
}
