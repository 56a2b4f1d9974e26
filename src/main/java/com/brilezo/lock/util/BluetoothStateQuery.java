/*
 * Reads the default adapter's state on the main thread and hands it to the listener. With no
 * adapter it reports 0, and exceptions from the adapter or the listener are swallowed.
 */
package com.brilezo.lock.util;

import android.bluetooth.BluetoothAdapter;

final class BluetoothStateQuery
    implements Runnable
{

    BluetoothStateQuery(BluetoothStateListener bluetoothstatelistener)
    {
        callback = bluetoothstatelistener;
    }

    @Override
    public final void run()
    {
        int state = 0;
        try
        {
            BluetoothAdapter bluetoothadapter = BluetoothAdapter.getDefaultAdapter();
            if(bluetoothadapter != null)
                state = bluetoothadapter.getState();
            if(callback != null)
                callback.onBluetoothState(state);
        }
        catch(Exception exception)
        {
        }
    }

    final BluetoothStateListener callback;
}
