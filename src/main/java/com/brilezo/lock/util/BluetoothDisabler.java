/*
 * Turns the default Bluetooth adapter off; a null adapter or a refused call throws, and the
 * exception is printed rather than propagated.
 */
package com.brilezo.lock.util;

import android.bluetooth.BluetoothAdapter;

final class BluetoothDisabler
    implements Runnable
{

    BluetoothDisabler()
    {
    }

    @Override
    public final void run()
    {
        try
        {
            BluetoothAdapter.getDefaultAdapter().disable();
        }
        catch(Exception exception)
        {
        	exception.printStackTrace();
        }
    }
}
