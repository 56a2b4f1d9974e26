/*
 * Static entry points that post Bluetooth work to the main thread through a new Handler on the
 * main Looper. The adapter calls therefore run there, whatever thread calls these methods.
 * queryState's request posts a second runnable that reads the state.
 */
package com.brilezo.lock.util;

import android.os.Handler;
import android.os.Looper;

public final class BluetoothController
{
    public static void enableBluetooth()
    {
        BluetoothEnabler bluetoothenabler = new BluetoothEnabler();
        (new Handler(Looper.getMainLooper())).post(bluetoothenabler);
    }

    public static void queryState(BluetoothStateListener bluetoothstatelistener)
    {
        BluetoothStateRequest bluetoothstaterequest = new BluetoothStateRequest(bluetoothstatelistener);
        (new Handler(Looper.getMainLooper())).post(bluetoothstaterequest);
    }

    public static void disableBluetooth()
    {
        BluetoothDisabler bluetoothdisabler = new BluetoothDisabler();
        (new Handler(Looper.getMainLooper())).post(bluetoothdisabler);
    }
}
