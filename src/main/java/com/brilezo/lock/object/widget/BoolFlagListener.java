/*
 * Mirrors a Bluetooth flag into slot 5 of the owner's itemStates, writing 1 for true and 0 for
 * false; plain state callbacks are ignored.
 */
package com.brilezo.lock.object.widget;

import com.brilezo.lock.util.BluetoothStateListener;

final class BoolFlagListener implements BluetoothStateListener{
    final QuickSettingsView owner;
    final int index;
    BoolFlagListener(QuickSettingsView owner){
        this.owner = owner;
        index = 5;
    }
    @Override
    public final void onBluetoothState(int state){
    }

    @Override
    public final void onBluetoothFlag(boolean flag) {
        if(flag)
            owner.itemStates[index] = 1;
        else
            owner.itemStates[index] = 0;
    }
}
