/*
 * Turns the default adapter on and silently ignores every exception, including one from a null
 * adapter.
 */
package com.brilezo.lock.util;

import android.bluetooth.BluetoothAdapter;

final class BluetoothEnabler implements Runnable
{

    @Override
    public final void run()
    {
        try
        {
            BluetoothAdapter.getDefaultAdapter().enable();
        }
        catch(Exception exception) { }
    }
}
