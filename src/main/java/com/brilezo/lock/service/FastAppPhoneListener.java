package com.brilezo.lock.service;

import android.telephony.PhoneStateListener;

import com.brilezo.lock.util.Logger;

final class FastAppPhoneListener extends PhoneStateListener {
    final FastAppService service;

    FastAppPhoneListener(FastAppService service) {
        this.service = service;
    }

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        try {
            super.onCallStateChanged(state, incomingNumber);
            // Call states follow TelephonyManager: 0 idle, 1 ringing, 2 off-hook. wasEnabled is
            // true only while ringing or in a call, and unknown states clear it.
            switch (state) {
                case 0:
                    service.wasEnabled = false;
                    break;
                case 1:
                case 2:
                    service.wasEnabled = true;
                    break;
                default:
                    service.wasEnabled = false;
                    break;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
