/*
 * Submits a client-update query carrying a caller-supplied deviceId and spid, with UpdateChecker
 * as callback; fetchUpdate passes the app version code as deviceId and the parsed numeric id as
 * spid.
 */
package com.brilezo.lock.net;

import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;
import com.telmerex.locker.api.dtd.UpdateVersionResult;

final class SpidUpdateRequest implements RunnerCallback {
    final String deviceId;
    final String spid;
    final UpdateChecker owner;

    SpidUpdateRequest(UpdateChecker checker, String deviceId, String spid) {
        owner = checker;
        this.deviceId = deviceId;
        this.spid = spid;
    }

    @Override
    public void execute(Pair pair) {
        LockerApi.checkClientUpdate(owner, deviceId, spid, UpdateVersionResult.class);
    }
}
