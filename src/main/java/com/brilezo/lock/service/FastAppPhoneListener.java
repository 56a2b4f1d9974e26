package com.brilezo.lock.service;

import android.telephony.PhoneStateListener;

import com.brilezo.lock.util.Logger;

final class FastAppPhoneListener extends PhoneStateListener {
    final FastAppService service;

    FastAppPhoneListener(FastAppService paramFastAppService) {
        this.service = paramFastAppService;
    }

    @Override
    public final void onCallStateChanged(int paramInt, String paramString) {
        try {
            super.onCallStateChanged(paramInt, paramString);
            switch (paramInt) {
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
