/*
 * Runs a client-update query through LockerApi with two fixed string arguments, reporting the
 * outcome to the owning UpdateChecker as its result callback.
 */
package com.brilezo.lock.net;

import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;
import com.telmerex.locker.api.dtd.UpdateVersionResult;

final class DefaultUpdateRequest implements RunnerCallback {
    final UpdateChecker owner;

    DefaultUpdateRequest(UpdateChecker checker) {
        owner = checker;
    }

    @Override
    public void execute(Pair pair) {
        LockerApi.checkClientUpdate(owner, "0", "206", UpdateVersionResult.class);
    }
}
