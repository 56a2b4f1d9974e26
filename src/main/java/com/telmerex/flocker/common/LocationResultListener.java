package com.telmerex.flocker.common;

import android.location.Location;

/**
 * LocationHelper's listener on the location client: hands each fix's city name to the helper's
 * handler (CoreService's handler, which tells the registered LockCallbacks).
 */
final class LocationResultListener implements com.baidu.location.c {
    /** Message that carries the located city name (CoreHandler.MSG_LOCATION). */
    static final int MSG_LOCATION = 0x060001;

    final LocationHelper helper;

    LocationResultListener(LocationHelper helper, byte unused) {
        this.helper = helper;
    }

    @Override
    public final void a(Location location, String city) {
        // A fix without a location is ignored, even if a city came with it.
        if (location == null) {
            return;
        }
        // Sent only when a handler is set and a city name came back; the message's obj is that
        // name.
        if (helper.handler != null && city != null) {
            helper.handler.sendMessage(helper.handler.obtainMessage(MSG_LOCATION, city));
        }
    }
}
