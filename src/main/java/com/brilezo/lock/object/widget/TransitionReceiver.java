/*
 * Refreshes the owning TransitionScene's supported flag, which gates its tap handling, whenever
 * the function-change action arrives; other actions are ignored and exceptions are only printed.
 */
package com.brilezo.lock.object.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class TransitionReceiver extends BroadcastReceiver {
    final TransitionScene owner;
    TransitionReceiver(TransitionScene owner){
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try{
            if(intent.getAction().equals("com.brilezo.lock.function.change")){
                owner.supported = TransitionScene.isTransitionSupported();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
}
