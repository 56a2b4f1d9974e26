package com.brilezo.lock.net;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.storage.ActSettings;

/**
 * The check-in campaign kept in ActSettings (stamp, period, count): when CheckinCallback finds that a period has run
 * out, the next period starts now.
 */
public final class GateCheckManager {

    /**
     * Only the stamp is set to now; period and count are left unchanged.
     */
    public static void scheduleGateCheck() {
        ActSettings act = new ActSettings(AppConfig.context);
        act.setStamp(System.currentTimeMillis());
        act.release();
    }
}
