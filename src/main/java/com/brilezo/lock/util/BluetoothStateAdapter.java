/*
 * Converts a raw adapter state into a flag for the listener held by its BluetoothStateRequest. The
 * flag is true only for the on state and false for every other value. Its own onBluetoothFlag does
 * nothing.
 */
package com.brilezo.lock.util;

final class BluetoothStateAdapter
    implements BluetoothStateListener
{

    BluetoothStateAdapter(BluetoothStateRequest request)
    {
        wrapper = request;
    }

    @Override
    public final void onBluetoothFlag(boolean flag)
    {
    }

    @Override
    public final void onBluetoothState(int state)
    {
        // 12 is BluetoothAdapter.STATE_ON
        if(state == 12)
            wrapper.callback.onBluetoothFlag(true);
        else
            wrapper.callback.onBluetoothFlag(false);
    }

    final BluetoothStateRequest wrapper;
}
