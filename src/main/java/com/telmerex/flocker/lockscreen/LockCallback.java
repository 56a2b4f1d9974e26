package com.telmerex.flocker.lockscreen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Listener registered on CoreBinder: told the city name of each new location fix.
 */
public abstract class LockCallback extends Binder implements IInterface {

    @Override
    public IBinder asBinder() {
        return this;
    }

    public abstract void onLocationUpdate(String city);
}
