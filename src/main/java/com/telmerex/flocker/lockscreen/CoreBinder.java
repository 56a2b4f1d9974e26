package com.telmerex.flocker.lockscreen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The interface that CoreService hands out to whoever binds it with action
 * com.telmerex.flocker.START_CORE_SERVICE: locating, the located city and its listeners.
 */
public abstract class CoreBinder extends Binder implements IInterface {

    /** The service runs in the app's own process, so the binder is the object itself. */
    public static CoreBinder fromBinder(IBinder binder) {
        return (CoreBinder) binder;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /** Asks for a location fix (with the place name when poi is true). */
    public abstract int getLevel(boolean poi);

    public abstract void reset();

    public abstract void register(LockCallback callback);

    /** Stores the city of that name as the weather city. */
    public abstract void saveCity(String cityName);

    public abstract int getCityCode();

    public abstract void unregister(LockCallback callback);
}
