/*
 * Callbacks that receive either a raw adapter state or an on/off flag.
 */
package com.brilezo.lock.util;

public interface BluetoothStateListener
{
    public abstract void onBluetoothState(int state);

    public abstract void onBluetoothFlag(boolean flag);
}
